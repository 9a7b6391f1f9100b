/*
 * Contract for listing the domains visible to a user and for inserting, deleting and updating
 * domains, with writes reporting their outcome through BaseResponse.
 */
package com.raltafen.dispatch.app.services.domain;

import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.custom.DomainExt;

public interface DomainService {

    Page<DomainExt> getDomainList(User user);

    BaseResponse insertDomain(Domain domain);

    BaseResponse deleteDomain(Long domainId);

    BaseResponse updateDomain(Domain domain);
}
