/*
 * Builds the Shiro web setup on top of Shiro's Spring Boot auto-configuration. It plugs in the
 * fail-fast multi-realm strategy, sets the session timeout, registers the login and token filters
 * and maps each URL pattern to one of them. It also turns an authorization failure inside a
 * controller into a 403 response. Requests pass the filter chain first; annotation checks run
 * later, when a controller method is invoked.
 */
package com.raltafen.dispatch.app.config.shiro;

import com.raltafen.dispatch.app.config.shiro.filter.MyAuthenticationFilter;
import com.raltafen.dispatch.app.config.shiro.filter.TokenFilter;
import com.raltafen.dispatch.app.entity.BaseResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.authc.pam.AuthenticationStrategy;
import org.apache.shiro.authz.Authorizer;
import org.apache.shiro.authz.ModularRealmAuthorizer;
import org.apache.shiro.authz.UnauthorizedException;
import org.apache.shiro.session.mgt.SessionManager;
import org.apache.shiro.spring.config.web.autoconfigure.ShiroWebAutoConfiguration;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.servlet.Cookie;
import org.apache.shiro.web.servlet.SimpleCookie;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
@Configuration
public class ShiroConfig extends ShiroWebAutoConfiguration {
    @Value("${global.session.timeout}")
    private long globalSessionTimeout;


    /**
     * ModularRealmAuthorizer asks each configured realm in turn and grants a role or permission as
     * soon as one realm does.
     */
    @Bean
    public Authorizer authorizer() {
        return new ModularRealmAuthorizer();
    }

    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(
            org.apache.shiro.mgt.SecurityManager securityManager) {
        AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor = new AuthorizationAttributeSourceAdvisor();
        authorizationAttributeSourceAdvisor.setSecurityManager(securityManager);
        return authorizationAttributeSourceAdvisor;
    }

    /**
     * shiro多样化的认证策略，只要有一个realm认证成功就算通过
     */
    @Bean
    public AuthenticationStrategy authenticationStrategy() {
        return new MyAtLeastOneSuccessfulStrategy();
    }

    @Override
    protected SessionManager nativeSessionManager() {
        // The cast needs the parent to return a DefaultWebSessionManager, otherwise startup fails
        // with a ClassCastException. For example, a timeout of 30 gives 30 * 60 * 1000 = 1,800,000
        // ms.
        DefaultWebSessionManager sessionManager = (DefaultWebSessionManager) super.nativeSessionManager();
        // 配置的超时单位为分钟，转换为毫秒
        sessionManager.setGlobalSessionTimeout(globalSessionTimeout * 60 * 1000);
        return sessionManager;
    }


    @Bean
    public ShiroFilterFactoryBean shiroFilterFactoryBean(
            org.apache.shiro.mgt.SecurityManager securityManager) {
        ShiroFilterFactoryBean shiroFilterFactoryBean = new ShiroFilterFactoryBean();
        shiroFilterFactoryBean.setSecurityManager(securityManager);
        //添加自定义过滤器
        Map<String, Filter> filters = new HashMap<>();

        // These keys are the names that the chain definitions below refer to; anon is a Shiro
        // built-in and needs no entry here.
        filters.put("myAuthc", new MyAuthenticationFilter());//注册登录拦截器
        filters.put("token", new TokenFilter());//注册token拦截器

        shiroFilterFactoryBean.setFilters(filters);
        // This is also the URL that MyAuthenticationFilter's isLoginRequest compares against.
        shiroFilterFactoryBean.setLoginUrl("/login");
        Map<String, String> map = new LinkedHashMap<>();
        map.put("/analyze/order/*", "anon");
        map.put("/analyze/vehicle/*", "anon");
        map.put("/ws/vehicle", "anon");
        map.put("/vehicle/getVehicleRoute", "anon");
        map.put("/trafficManagement/getVehicleOccupiedSpots", "anon");
        map.put("/map/*", "anon");
        map.put("/ontology/getMapListAndOntologyPackByMac", "anon");

        map.put("/login", "myAuthc");

        map.put("/upload/**", "anon");

        map.put("/**", "token");
        shiroFilterFactoryBean.setFilterChainDefinitionMap(map);

        return shiroFilterFactoryBean;
    }



    /**
     * Only exceptions raised while a controller runs reach this handler; TokenFilter answers with
     * its own 401 before any controller is called.
     */
    @ExceptionHandler({UnauthorizedException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.FORBIDDEN)
    public BaseResponse handleException(Exception e) {
        return BaseResponse.BaseResponseBuilder.buildFailed("Unauthorized");
    }

    @Bean
    public Cookie sessionCookieTemplate() {
        Cookie cookie = new SimpleCookie();
        cookie.setName("JSESSIONID");
        cookie.setHttpOnly(false);
        cookie.setSecure(false);
        // A max age of -1 makes this a browser-session cookie, which is dropped when the browser
        // closes.
        cookie.setMaxAge(-1);
        return cookie;
    }

}
