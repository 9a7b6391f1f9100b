/*
 * Repository for UserRole; it declares nothing beyond the inherited GenericRepository methods.
 */
package com.raltafen.dispatch.app.dal.mapper;

import com.raltafen.dba.annotation.Repository;
import com.raltafen.dba.repository.GenericRepository;
import com.raltafen.dispatch.app.entity.UserRole;

@Repository
public interface UserRoleMapper extends GenericRepository<UserRole> {
}
