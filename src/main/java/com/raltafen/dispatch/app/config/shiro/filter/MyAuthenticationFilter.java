/*
 * Guards /login: an unauthenticated request to the configured login URL passes through to its
 * handler, while any other denied request is stopped here without the parent's redirect.
 */
package com.raltafen.dispatch.app.config.shiro.filter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;

public class MyAuthenticationFilter extends FormAuthenticationFilter {
    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        // 只放行登录请求，其余请求直接拒绝，不做重定向
        if (isLoginRequest(request, response)) {
                return true;
        }
        return false;
    }


}
