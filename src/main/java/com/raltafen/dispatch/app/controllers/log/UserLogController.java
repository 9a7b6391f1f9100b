/*
 * Serves the user operation log screens: a paged, filtered log query, the list of log types, the
 * usernames offered for filtering, and an export. Each of these delegates to UserLogService or
 * UserService.
 */
package com.raltafen.dispatch.app.controllers.log;

import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.UserLog;
import com.raltafen.dispatch.app.entity.user.vo.UserLogDTO;
import com.raltafen.dispatch.app.services.log.UserLogService;
import com.raltafen.dispatch.app.services.user.UserService;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户日志控制器
 */
@RestController
@RequestMapping("/log")
public class UserLogController {

    @Resource
    UserLogService userLogService;
    @Resource
    UserService userService;

    @RequestMapping("/getLogInfo")
    public Page<UserLog> getUserLog(@RequestBody UserLogDTO userLogDTO){
        return userLogService.getUserLog(userLogDTO);
    }
    @RequestMapping("/getType")
    public List<String> getType(){
        return userLogService.getType();
    }
    @RequestMapping("/getName")
    public List<String> getUserName(){
        // The usernames come from the list that getUserList returns for a null argument, mapped
        // one to one and kept in the returned order.
        List<User> userList = userService.getUserList(null);
        List<String> list = userList.stream().map(User::getUsername).collect(Collectors.toList());
        return list;
    }

    @RequestMapping("/exportUserLog")
    public void exportUserLog(@RequestBody UserLogDTO userLogDTO, HttpServletResponse response) throws IOException {
        // The export writes directly to the servlet response, so this handler returns nothing, and
        // an IOException from the export propagates to Spring.
        userLogService.exportUserLog(userLogDTO, response);
    }

}
