package com.raltafen.dispatch.app.services.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;

import java.util.List;

/***
 * 调车服务调用服务层方法
 */
public interface DispatchOrderService {
    /***
     * 司机派工方法
     * @method
     * @params [chain, defaultSort]
     */
    JSON doDispatch(OrderChainBO chain, boolean defaultSort);
    
    /***
     * 车辆终止本次调车
     * @method 
     * @params [chainId]
     */
    boolean cancelOrderChain(long chainId);
    
    /**
     * 取消车辆的订单
     * @method
     * @params [vid, isAll]
     */
    boolean cancelOrderByVehicleId(long vid, boolean isAll);

    /**
	 * 修改调车链的优先级
	 * 
	 * @method
	 * @params [chainId, priority]
	 */
    boolean changeOrderChainPriority(Long chainId, Integer priority);

    /***
     * 新增组合订单模板到缓存中
     * @method
     * @params [chain]
     */
	boolean setOrderChainTemplateToCache(OrderChainBO chain);

    /***
     * 取消等待中的订单链
     * @method
     * @params [orderChainIds]
     */
    boolean cancelWaitingOrderChains(List<Long> orderChainIds);

    /***
     * 生成订单模板链
     * @method
     * @params [orderChainTemplateIds]
     */
    JSON makeOrderChainTemplate(List<Long> orderChainTemplateIds);

    /***
     * 修改订单调度配置
     * @method
     * @params [config]
     */
    boolean updateOrderRouteDiffusionConfig(JSONObject config);
    

}
