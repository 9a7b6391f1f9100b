package com.raltafen.dispatch.app.dal.mapper;

import com.github.pagehelper.PageRowBounds;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dba.paginator.PageParam;
import com.raltafen.dba.paginator.PaginatorHelper;
import com.raltafen.dispatch.app.WebTestBase;
import com.raltafen.dispatch.app.entity.UserLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The generic repository (com.raltafen.dba) through a real mapper: user log rows r1..r5 on 1..5 January 2001. */
class UserLogMapperTest extends WebTestBase {

    private static final String[] ACTIONS = {"登录", "登录", "下发", null, "下发"};
    private static final int[] TYPES = {0, 1, 0, 2, 0};

    @Resource
    UserLogMapper userLogMapper;

    private static Date day(int day) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse("2001-01-0" + day);
    }

    @BeforeEach
    void rows() throws Exception {
        FilterExample mine = new FilterExample();
        mine.createCriteria().andFieldBetween("ACTION_TIME", day(1), day(6));
        userLogMapper.deleteByExample(mine);
        for (int i = 1; i <= 5; i++) {
            UserLog log = new UserLog();
            log.setName("r" + i);
            log.setUserType(TYPES[i - 1]);
            log.setActionName(ACTIONS[i - 1]);
            log.setActionTime(day(i));
            userLogMapper.insert(log);
        }
    }

    /** A criteria of this test's rows, ordered by time. */
    private static FilterExample.Criteria criteria(FilterExample example) throws Exception {
        example.setOrderByClause("ACTION_TIME");
        return example.createCriteria().andFieldBetween("ACTION_TIME", day(1), day(5));
    }

    private List<String> names(FilterExample example) {
        return userLogMapper.selectByExample(example).stream().map(UserLog::getName).collect(Collectors.toList());
    }

    @Test
    void eachConditionKind() throws Exception {
        FilterExample example = new FilterExample();
        criteria(example).andFieldEqualTo("USER_TYPE", 0);
        assertEquals(List.of("r1", "r3", "r5"), names(example));
        example = new FilterExample();
        criteria(example).andFieldNotEqualTo("USER_TYPE", 0);
        assertEquals(List.of("r2", "r4"), names(example));
        example = new FilterExample();
        criteria(example).andFieldLike("ACTION_NAME", "下%");
        assertEquals(List.of("r3", "r5"), names(example));
        example = new FilterExample();
        criteria(example).andFieldIn("NAME", List.of("r2", "r4"));
        assertEquals(List.of("r2", "r4"), names(example));
        example = new FilterExample();
        criteria(example).andFieldIn("NAME", List.of());
        assertEquals(List.of(), names(example));
        example = new FilterExample();
        criteria(example).andFieldBetween("ACTION_TIME", day(2), day(4));
        assertEquals(List.of("r2", "r3", "r4"), names(example));
        example = new FilterExample();
        criteria(example).andFieldIsNotNull("ACTION_NAME");
        assertEquals(List.of("r1", "r2", "r3", "r5"), names(example));
    }

    @Test
    void criteriaAreOredAndOrdered() throws Exception {
        FilterExample example = new FilterExample();
        criteria(example).andFieldEqualTo("NAME", "r4");
        example.createCriteria().andFieldBetween("ACTION_TIME", day(1), day(5)).andFieldEqualTo("NAME", "r1");
        example.setOrderByClause("ACTION_TIME DESC");
        assertEquals(List.of("r4", "r1"), names(example));
    }

    @Test
    void pagingCountsTheTotal() throws Exception {
        FilterExample example = new FilterExample();
        criteria(example);
        PageParam param = new PageParam();
        param.setPageNum(2);
        param.setPageSize(2);
        PageRowBounds bounds = PaginatorHelper.makePageRowBounds(param);
        Page<UserLog> page = PaginatorHelper.convertListToPage(userLogMapper.selectByExampleWithRowbounds(example, bounds), bounds);
        assertEquals(5, page.getTotal());
        assertEquals(List.of("r3", "r4"), page.getData().stream().map(UserLog::getName).collect(Collectors.toList()));
    }
}
