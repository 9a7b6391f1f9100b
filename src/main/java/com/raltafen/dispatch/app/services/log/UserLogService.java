/*
 * Declares paged querying of user operation logs, listing of the action names used as filter
 * options, and export of the log to a response.
 */
package com.raltafen.dispatch.app.services.log;

import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.UserLog;
import com.raltafen.dispatch.app.entity.user.vo.UserLogDTO;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface UserLogService {

    /**
     * 分页获取用户操作日志
     * @param userLogDTO
     */
    Page<UserLog> getUserLog(UserLogDTO userLogDTO);

    /**
     * 获取查询条件
     */
    List<String> getType();

    /**
     * 导出用户日志
     */
    void exportUserLog(UserLogDTO userLogDTO, HttpServletResponse response) throws IOException;

}
