// Stand-in for the maker's route server (RouteApi), exported through Dubbo inside this process.
package com.raltafen.standin.route;

import com.alibaba.dubbo.config.annotation.Service;
import com.raltafen.route.service.api.RouteApi;

/**
 * The real server plans the robots' routes and keeps them per domain; nothing here plans routes, so dropping a
 * domain's routes only answers.
 */
@Service(version = "${route.service.version}")
public class RouteApiStandIn implements RouteApi {

    @Override
    public void deleteRouteFromCache(Long domainId) {
    }
}
