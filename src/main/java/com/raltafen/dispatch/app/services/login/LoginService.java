/*
 * Looks up a user by name for login and checks a third-party name and token.
 */
package com.raltafen.dispatch.app.services.login;

import com.raltafen.dispatch.app.entity.ThirdAuthentication;
import com.raltafen.dispatch.app.entity.User;

public interface LoginService {

    User login(User user);

    ThirdAuthentication thirdAuthentication(String name, String token);
}
