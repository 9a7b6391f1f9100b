/*
 * Authenticates each request that has no logged-in subject from its headers instead of a session.
 * It first tries the name and token headers as a third-party login, then the lx-rob header as a
 * robot login, and answers 401 if neither succeeds. Shiro calls isAccessAllowed first and calls
 * onAccessDenied only when it returns false.
 */
package com.raltafen.dispatch.app.config.shiro.filter;

import com.raltafen.dispatch.app.config.shiro.token.RobToken;
import com.raltafen.dispatch.app.config.shiro.token.ThirdPartyToken;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.apache.shiro.web.filter.AccessControlFilter;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分析request header是否有对应的token，若有，直接提交到realm认证
 */
public class TokenFilter extends AccessControlFilter {

    private Logger logger = LoggerFactory.getLogger(TokenFilter.class);

    private static final String THIRD_PARTY_TOKEN = "lx-3rd";
    private static final String ROB_TOKEN = "lx-rob";
    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {

        Subject subject = getSubject(request, response);
        if(subject.isAuthenticated()){
            logger.debug("this request already log in, no need to validate token");
            return true;
        }
        // This is set before any login so that a token login does not create a server session;
        // later requests are therefore authenticated from their headers again.
        request.setAttribute(DefaultSubjectContext.SESSION_CREATION_ENABLED, Boolean.FALSE);
        return executeTokenLogin((HttpServletRequest) request, (HttpServletResponse) response);
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        // Sends a 401 error; returning false stops the rest of the chain and the controller from
        // running.
        WebUtils.toHttp(response).sendError(HttpServletResponse.SC_UNAUTHORIZED);
        return false;
    }
    private boolean executeTokenLogin(HttpServletRequest request,HttpServletResponse response) {
      // The short-circuit || tries the robot header only when the third-party login did not
      // succeed, including when its headers are absent.
      return doExecuteThirdPartyToken(request,response)|| doExecuteRobToken(request,response);
    }

    private boolean doExecuteThirdPartyToken(HttpServletRequest request,HttpServletResponse response) {
        String thirdName = request.getHeader("name");
        String token = request.getHeader("token");
        // StringUtils.isEmpty treats null and "" alike, so both headers must be present and
        // non-empty.
        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(thirdName)){
            logger.debug("This request header is with 3rd party token");
            ThirdPartyToken upt = new ThirdPartyToken(thirdName,token);
            Subject subject = getSubject(request, response);
            try {
                subject.login(upt);
                return true;
            } catch (AuthenticationException e) {
                logger.info("Can not login with 3rd party token");
            }
        }else{
            logger.debug("This request header does not include 3rd party token");
        }
        return false;
    }

    private boolean doExecuteRobToken(HttpServletRequest request,HttpServletResponse response) {
        String token = request.getHeader(ROB_TOKEN);
        // Unlike the third-party check, only null is rejected here, so an empty lx-rob header
        // still reaches RobotRealm.
        if (token != null){
            logger.debug("This request header is with rob party token");
            RobToken upt = new RobToken(token);
            Subject subject = getSubject(request, response);
            try {
                subject.login(upt);
                return true;
            } catch (AuthenticationException e) {
                logger.info("Can not login with rob token");
            }
        }else{
            logger.debug("This request header does not include rob token");
        }
        return false;
    }

}
