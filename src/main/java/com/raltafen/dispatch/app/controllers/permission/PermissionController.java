/*
 * Serves permission lists grouped by first-level menu. Each endpoint takes a flat list from
 * PermissionService and buckets it with Collectors.groupingBy on getFirstMenuId, then returns the
 * buckets as a list of lists. The role endpoint requires a roleId, and the other hands the service
 * a null argument.
 */
package com.raltafen.dispatch.app.controllers.permission;

import com.google.common.collect.Lists;
import com.raltafen.dispatch.app.entity.Permission;
import com.raltafen.dispatch.app.services.permission.PermissionService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@Api("PermissionController|角色管理模块")
@RequestMapping("/permission")
public class PermissionController {
	
	@Resource
	PermissionService permissionService;
	
	/**
	 * 获取角色权限列表
	 * @param roleId
	 */
	@RequestMapping(value="/getPermissionlistByRole", method=RequestMethod.GET)
	@ApiOperation("获取角色权限列表")
	public List<List<Permission>> getPermissionList(@NotNull(message = "角色ID不能为空") Long  roleId) {
		List<Permission> permissionList = permissionService.getPermissionListByRole(roleId);	
		// groupingBy builds a HashMap, so group order is not defined, while each group keeps the
		// service's order; permissions with first menu ids 1, 2, 1 give [[p1, p3], [p2]] in either
		// group order, and a null first menu id makes groupingBy throw NullPointerException.
		Collection<List<Permission>> values =  permissionList.stream()
                .collect(Collectors.groupingBy(Permission::getFirstMenuId)).values();
		// Copies the map's values view into an ArrayList so the method can return a List.
		return Lists.newArrayList(values);
	}
	/**
	 * 获取登入用户权限列表
	 */
	@RequestMapping(value="/getUserPermissionlist", method=RequestMethod.GET)
	@ApiOperation("获取登入用户权限列表")
	public List<List<Permission>> getUserPermissionList() {
		// Grouped exactly like getPermissionList, so both endpoints return the same nested shape.
		List<Permission> permissionList = permissionService.getUserPermissionList(null);	
		Collection<List<Permission>> values =  permissionList.stream()
                .collect(Collectors.groupingBy(Permission::getFirstMenuId)).values();
		return Lists.newArrayList(values);

	}
}
