/*
 * Writes one USER_LOG row after each method annotated with AddUserLog returns normally; if the
 * method throws, nothing is written. The row holds the current Shiro principal's name and identity
 * type, an action name looked up in PATH_ACTION by request path, and the current time. Its only
 * inputs are the Shiro subject and the join point's arguments.
 */
package com.raltafen.dispatch.app.aop;

import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dispatch.app.config.shiro.token.Identity;
import com.raltafen.dispatch.app.config.shiro.token.RobToken;
import com.raltafen.dispatch.app.config.shiro.token.ThirdPartyToken;
import com.raltafen.dispatch.app.dal.mapper.PathActionMapper;
import com.raltafen.dispatch.app.dal.mapper.UserLogMapper;
import com.raltafen.dispatch.app.entity.PathAction;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.UserLog;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * 记录用户操作: @AddUserLog 的处理方法返回后写一条 USER_LOG (操作人名称及类型, 按请求路径查 PATH_ACTION 的操作名称, 时间)。
 * 登录的操作人在方法执行后才有; 没有操作人 (登录失败) 时不记录。
 */
@Aspect
@Component
public class UserLogAspect {

    @Resource
    UserLogMapper userLogMapper;

    @Resource
    PathActionMapper pathActionMapper;

    /**
     * This runs after the method body, so a principal set during a login call is already visible
     * here.
     */
    @AfterReturning("@annotation(com.raltafen.dispatch.app.aop.AddUserLog)")
    public void addUserLog(JoinPoint joinPoint) {
        Object principal = SecurityUtils.getSubject().getPrincipal();
        // Nothing is logged when there is no principal or it is not an Identity, for example after
        // a failed login.
        if (!(principal instanceof Identity)) {
            return;
        }
        UserLog userLog = new UserLog();
        // The name comes from whichever of the three principal kinds matches; any other Identity
        // leaves the name null but still records its type.
        if (principal instanceof User) {
            userLog.setName(((User) principal).getUsername());
        } else if (principal instanceof RobToken) {
            userLog.setName(((RobToken) principal).getName());
        } else if (principal instanceof ThirdPartyToken) {
            userLog.setName(((ThirdPartyToken) principal).getThirdName());
        }
        userLog.setUserType(((Identity) principal).getType());
        // Only HttpServletRequest arguments yield an action name, so a method without one logs a
        // null action name; if several requests find a row, the last one found wins.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof HttpServletRequest) {
                HttpServletRequest request = (HttpServletRequest) arg;
                // 去掉应用上下文路径, 即 PATH_ACTION 中的路径
                String path = request.getRequestURI().substring(request.getContextPath().length());
                FilterExample example = new FilterExample();
                example.createCriteria().andFieldEqualTo("PATH", path);
                List<PathAction> pathActions = pathActionMapper.selectByExample(example);
                // If several rows match the path, the first returned is used; if none match, the
                // action name stays null.
                if (!pathActions.isEmpty()) {
                    userLog.setActionName(pathActions.get(0).getActionName());
                }
            }
        }
        userLog.setActionTime(new Date());
        userLogMapper.insert(userLog);
    }
}
