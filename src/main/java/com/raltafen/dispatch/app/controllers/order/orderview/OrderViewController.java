/*
 * Serves read-side order-chain endpoints under /orderView: paged queries, lookups by id, export,
 * order-type lists, per-chain order details and cached templates, each delegating to
 * OrderViewService. Before the paged query and the export, setOrderDomainAndGroupParam rewrites
 * the OrderChainVO filter in place using the Shiro subject, then the same VO is passed to the
 * service. For a type-0 identity that is not a super admin it narrows group ids to the user's
 * groups. For every caller it fills domainIds from the given domainId or from the full domain
 * list.
 */
package com.raltafen.dispatch.app.controllers.order.orderview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.raltafen.dispatch.app.config.shiro.token.Identity;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.services.domain.DomainService;
import com.raltafen.dispatch.app.services.group.GroupService;
import com.raltafen.dispatch.app.services.order.OrderViewService;
import com.raltafen.map.info.model.Domain;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;
import com.raltafen.vehicle.info.model.po.GroupPO;
import com.raltafen.vehicle.info.model.po.OrderPO;
import com.raltafen.vehicle.info.model.po.OrderType;
import com.raltafen.vehicle.info.model.vo.OrderChainVO;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/orderView")
public class OrderViewController {
    @Resource
    OrderViewService orderViewService;

    @Resource
    GroupService groupService;

    @Resource
    DomainService domainService;

    @RequestMapping("/getOrderChainPage")
    public JSON getOrderChainPage(@RequestBody OrderChainVO orderChainVO, Integer pageNum, Integer pageSize) throws ParseException {
        // 获取群组或领域权限
        setOrderDomainAndGroupParam(orderChainVO);
        return orderViewService.getOrderChainPage(orderChainVO, pageNum, pageSize);
    }

    @GetMapping("/getOrderChainByIds")
    public List<OrderChainBO> getOrderChainByIds(@RequestParam("orderChainIds") List<Long> orderChainIds){
        return orderViewService.getOrderChainBOByIds(orderChainIds);
    }

    @PostMapping("/exportOrderChain")
    public void exportOrderChain(@RequestBody OrderChainVO orderChainVO, HttpServletResponse response) throws ParseException, IOException {
        // 获取群组或领域权限
        setOrderDomainAndGroupParam(orderChainVO);

        orderViewService.exportOrderChain(orderChainVO, response);
    }

    /**
     * Both order-type endpoints call the same service method, differing only in the flag: false
     * here, true in getAvailableOrderType.
     */
    @RequestMapping("/getAllOrderType")
    public List<OrderType> getAllOrderType(){
        return orderViewService.getOrderTypeByEnable(false);
    }

    @RequestMapping("/getAvailableOrderType")
    public List<OrderType> getAvailableOrderType(){
        return orderViewService.getOrderTypeByEnable(true);
    }

    @GetMapping("/getOrderChainDetailById")
    @ApiOperation(value = "通过任务链ID查看任务详情", notes = "")
    @ApiImplicitParam(paramType = "query", name = "orderChainId", value = "任务链id", required = true, dataType = "Long")
    public JSONArray getOrderChainDetailById(long orderChainId){
        // Builds one JSON object per order in the order the service returns them, keeping only
        // action, status, start and end time, and route.
        List<OrderPO> orderChainDetailById = orderViewService.getOrderChainDetailById(orderChainId);
        JSONArray jsonArray = new JSONArray();
        orderChainDetailById.forEach(s -> {
            JSONObject object = new JSONObject();
            object.put("action",s.getAction());
            object.put("status",s.getStatus());
            object.put("startTime",s.getStartTime());
            object.put("endTime",s.getEndTime());
            // A null or empty route becomes an empty array instead of null; a non-empty string
            // that is not a JSON array makes parseArray throw.
            object.put("route",StringUtils.isNotEmpty(s.getRoute())?JSONArray.parseArray(s.getRoute()):new JSONArray());
            jsonArray.add(object);
        });
        return jsonArray;
    }

    @RequestMapping("/getOrderChainTemplate")
    List<OrderChainBO> getOrderChainTemplate(){

        return orderViewService.getOrderChainTemplateFromCache();
    }



    private void setOrderDomainAndGroupParam(OrderChainVO orderChainVO){
        // The principal is first cast to Identity; for type 0 it is cast again to User, so that
        // path relies on type-0 principals being User instances.
        Identity identity = (Identity)SecurityUtils.getSubject().getPrincipal();
        // A null principal, any type other than 0 and super admins all skip group narrowing and
        // keep whatever groupIds the caller sent.
        if(identity != null && identity.getType() == 0){
            // 根据用户获取群组
            User user = (User) SecurityUtils.getSubject().getPrincipal();
            // 根据人员是否为超管来判断是否获取人员对应的群组
            if(!user.getSuperAdmin()){
                // The allowed group ids come from findUserGroup(null, null), mapped to their ids.
                List<Long> groupList = groupService.findUserGroup(null, null)
                        .stream().map(GroupPO::getId).collect(Collectors.toList());
                // A null filter means all allowed groups; a given filter is intersected, e.g.
                // requested [1, 5] with allowed [1, 2] leaves [1], and no overlap leaves an empty
                // list rather than null.
                if(orderChainVO.getGroupIds() == null){
                    // 当任务链视图群组的权限为null时，设置用户人员的为能查询的群组
                    orderChainVO.setGroupIds(groupList);
                } else {
                    // 指定群组时仅保留用户人员能查询的群组
                    orderChainVO.setGroupIds(orderChainVO.getGroupIds().stream()
                            .filter(groupList::contains).collect(Collectors.toList()));
                }
            }
        }

        // 设置可查询的领域
        if(orderChainVO.getDomainId() != null){
            // A single domainId replaces any domainIds already in the VO with a one-element list.
            orderChainVO.setDomainIds(Lists.newArrayList(orderChainVO.getDomainId()));
        }
        else {
            // 未指定领域时查询全部领域
            List<Long> domainIds = domainService.getDomainList(null).getData()
                    .stream().map(Domain::getId).collect(Collectors.toList());
            // Without a domainId, every id from getDomainList(null) is set, overwriting any
            // domainIds the caller sent.
            orderChainVO.setDomainIds(domainIds);
        }
    }
}
