/*
 * Queries the user operation log with optional filters and paging, lists known action names, and
 * streams an Excel export built from a template. The export calls the paged query, so both share
 * one filter and paging path.
 */
package com.raltafen.dispatch.app.services.log.impl;

import com.github.pagehelper.PageRowBounds;
import com.raltafen.common.utils.date.DateUtil;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dba.paginator.PageParam;
import com.raltafen.dba.paginator.PaginatorHelper;
import com.raltafen.dispatch.app.dal.mapper.PathActionMapper;
import com.raltafen.dispatch.app.dal.mapper.UserLogMapper;
import com.raltafen.dispatch.app.entity.PathAction;
import com.raltafen.dispatch.app.entity.UserLog;
import com.raltafen.dispatch.app.entity.user.vo.UserLogDTO;
import com.raltafen.dispatch.app.services.log.UserLogService;
import com.raltafen.dispatch.app.utils.JxlsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class UserLogServiceImpl implements UserLogService {

    @Resource
    PathActionMapper pathActionMapper;

    @Resource
    UserLogMapper userLogMapper;

    /**
     * Classpath location of the Excel template read by the export.
     */
    private static final String USER_LOG_TEMPLATE = "/template/user_log_template.xls";

    @Override
    public Page<UserLog> getUserLog(UserLogDTO userLogDTO) {
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(userLogDTO.getPageNum());
        pageParam.setPageSize(userLogDTO.getPageSize());
        // Page number and size from the DTO are turned into row bounds that the mapper applies to
        // the query.
        PageRowBounds pageRowBounds = PaginatorHelper.makePageRowBounds(pageParam);

        FilterExample example = new FilterExample();
        FilterExample.Criteria criteria = example.createCriteria();
        // Newest actions come first.
        example.setOrderByClause("ACTION_TIME DESC");

        // The time range is applied only when both ends are given; a single bound is ignored.
        if (userLogDTO.getStartTime() != null && userLogDTO.getEndTime() != null) {
            criteria.andFieldBetween("ACTION_TIME", userLogDTO.getStartTime(), userLogDTO.getEndTime());
        }

        // Action name, user type and name filters are each exact matches, added only when present.
        if (userLogDTO.getActionName() != null) {
            criteria.andFieldEqualTo("ACTION_NAME", userLogDTO.getActionName());
        }

        if (userLogDTO.getUserType() != null) {
            criteria.andFieldEqualTo("USER_TYPE", userLogDTO.getUserType());
        }

        if (userLogDTO.getName() != null) {
            criteria.andFieldEqualTo("NAME", userLogDTO.getName());
        }
        List<UserLog> userLogs = userLogMapper.selectByExampleWithRowbounds(example, pageRowBounds);
        // The fetched rows and the same row bounds build the returned page.
        Page<UserLog> page = PaginatorHelper.convertListToPage(userLogs, pageRowBounds);


        return page;
    }

    @Override
    public List<String> getType() {
        // Stays empty when no path actions have an action name.
        List<String> list = new ArrayList<>();
        FilterExample example = new FilterExample();
        FilterExample.Criteria criteria = example.createCriteria();
        criteria.andFieldIsNotNull("ACTION_NAME");
        List<PathAction> pathActions = pathActionMapper.selectByExample(example);
        if (CollectionUtils.isEmpty(pathActions)) {
            return list;
        }
        // Names are taken in query order without removing repeats.
        list = pathActions.stream().map(PathAction::getActionName).collect(Collectors.toList());
        return list;
    }

    @Override
    public void exportUserLog(UserLogDTO userLogDTO, HttpServletResponse response) throws IOException {
        // Reuses the paged query, so only the requested page of logs is exported, not every match.
        Page<UserLog> page = getUserLog(userLogDTO);
        Map<String, Object> result = new HashMap<>();
        List<UserLog> data = page.getData();
        result.put("list", data);
        // 响应头须在写出内容之前设置
        response.setContentType("application/vnd.ms-excel");
        // The file name ends with the current date in yyyy-MM-dd format.
        response.setHeader("Content-Disposition", "attachment;filename=userLogList-" + DateUtil.formatToPattern(new Date(), "yyyy-MM-dd")+".xls");
        // The template fills its rows from the "list" key of the result map.
        JxlsUtils.exportExcel(getClass().getResourceAsStream(USER_LOG_TEMPLATE), response.getOutputStream(), result);
    }
}
