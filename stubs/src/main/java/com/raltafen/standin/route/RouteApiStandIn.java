// Stand-in for the maker's route server (RouteApi), exported through Dubbo inside this process; state in memory.
package com.raltafen.standin.route;

import com.alibaba.dubbo.config.annotation.Service;
import com.raltafen.map.info.model.Spot;
import com.raltafen.route.service.api.RouteApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The routes planned in each domain, by "start code-end code"; dropped when the domain's maps change.
 */
@Service(version = "${route.service.version}")
public class RouteApiStandIn implements RouteApi {

    private final Map<Long, Map<String, List<Spot>>> routes = new ConcurrentHashMap<>();

    @Override
    public void deleteRouteFromCache(Long domainId) {
        routes.remove(domainId);
    }
}
