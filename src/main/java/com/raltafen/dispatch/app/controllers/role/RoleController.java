/*
 * Exposes role add, delete, update and list under /role, forwarding each call to RoleService. Add
 * and update return the service's BaseResponse unchanged, delete turns the service's boolean into
 * a success or failure response, and list passes an optional name filter.
 */
package com.raltafen.dispatch.app.controllers.role;

import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.Role;
import com.raltafen.dispatch.app.services.role.RoleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@Api("RoleController|角色管理模块")
@RequestMapping("/role")
public class RoleController {
	
	@Resource
	RoleService roleService;
	
	/**
	 * 添加角色
	 * @param role
	 */
	@RequestMapping(value="/add",method=RequestMethod.POST)
	@ApiOperation("添加角色")
	public BaseResponse addRole(@RequestBody@Validated(Role.groupAddRole.class) Role role) {
		// Only the constraints in Role.groupAddRole are checked here; updateRole below has no
		// @Validated, so its body goes to the service unchecked.
		return  roleService.addRole(role);
	}
	
	/**
	 * 删除角色
	 * @param roleId
	 */
	@RequestMapping(value="/delete",method=RequestMethod.GET)
	@ApiOperation("删除角色")
	public BaseResponse deleteRole(long roleId) {
		// roleId is a primitive long, so a request without it fails parameter binding and never
		// reaches the service.
		boolean ret = roleService.deleteRole(roleId);
		if(ret) {
			return BaseResponse.BaseResponseBuilder.buildSuccess("删除角色成功");
		}
		return BaseResponse.BaseResponseBuilder.buildFailed("删除角色失败");
	}
	/**
	 * 更改角色信息
	 * @param role
	 */
	@RequestMapping(value="/update",method=RequestMethod.POST)
	@ApiOperation("更改角色信息")
	public BaseResponse updateRole(@RequestBody Role role) {
		// No bean validation runs on this body, so any checks depend on RoleService.updateRole.
		BaseResponse baseResponse =roleService.updateRole(role);
		return baseResponse;
	}
	
	/**
	 * 获取角色列表
	 * @param rolename
	 */
	@RequestMapping(value="/list",method=RequestMethod.GET)
	@ApiOperation("查看角色列表")
	public List<Role> getRoleList(String rolename) {
		// rolename is not required, so a request without it passes null to the service.
		return roleService.getRoleList(rolename);
	}
	
}
