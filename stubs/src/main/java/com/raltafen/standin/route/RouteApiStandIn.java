// Stand-in (work in progress) for the maker's RouteApi server, exported through Dubbo inside this process.
package com.raltafen.standin.route;

import com.raltafen.route.service.api.RouteApi;
import com.alibaba.dubbo.config.annotation.Service;

@Service(version = "${route.service.version}")
public class RouteApiStandIn implements RouteApi {

    @Override
    public void deleteRouteFromCache(Long domainId) {
        throw new UnsupportedOperationException();
    }
}
