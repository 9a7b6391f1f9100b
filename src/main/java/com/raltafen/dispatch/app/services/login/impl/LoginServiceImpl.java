/*
 * Resolves login and third-party authentication by querying the database, returning the first
 * matching row or null when none matches. Neither method compares passwords; login matches on
 * username only.
 */
package com.raltafen.dispatch.app.services.login.impl;

import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dispatch.app.dal.mapper.ThirdAuthenticationMapper;
import com.raltafen.dispatch.app.dal.mapper.UserMapper;
import com.raltafen.dispatch.app.entity.ThirdAuthentication;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.services.login.LoginService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class LoginServiceImpl implements LoginService {

    @Resource
    UserMapper userMapper;

    @Resource
    ThirdAuthenticationMapper thirdAuthenticationMapper;

    @Override
    public User login(User user) {
        FilterExample example = new FilterExample();
        FilterExample.Criteria criteria = example.createCriteria();
        // Only the username is used as a filter; any password on the passed user is not checked
        // here.
        criteria.andFieldEqualTo("USERNAME", user.getUsername());

        List<User> users = userMapper.selectByExample(example);
        if (CollectionUtils.isEmpty(users)) {
            return null;
        }

        // If several rows share the username, the first returned is used.
        return users.get(0);
    }

    @Override
    public ThirdAuthentication thirdAuthentication(String name, String token) {
        FilterExample example = new FilterExample();
        FilterExample.Criteria criteria = example.createCriteria();
        criteria.andFieldEqualTo("NAME", name);
        criteria.andFieldEqualTo("TOKEN", token);
        // Only enabled entries whose name and token both match are accepted; otherwise the result
        // is null.
        criteria.andFieldEqualTo("ENABLE", true);

        List<ThirdAuthentication> thirdAuthentications = thirdAuthenticationMapper.selectByExample(example);
        if (CollectionUtils.isEmpty(thirdAuthentications)) {
            return null;
        }
        return thirdAuthentications.get(0);
    }
}
