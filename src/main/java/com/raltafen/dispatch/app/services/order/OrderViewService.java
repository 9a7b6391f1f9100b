package com.raltafen.dispatch.app.services.order;

import com.alibaba.fastjson.JSON;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;
import com.raltafen.vehicle.info.model.po.OrderPO;
import com.raltafen.vehicle.info.model.po.OrderType;
import com.raltafen.vehicle.info.model.vo.OrderChainVO;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 提供对订单"视图"的信息查询功能
 *
 */
public interface OrderViewService {

    /***
     * 获取订单列表
     * @method
     * @params [vo, pageNum, pageSize]
     */
    JSON getOrderChainPage(OrderChainVO vo, Integer pageNum, Integer pageSize);

    /**
     * 获取保存的订单类型
     *
     * @param enable：是否查询所有类型
     * @return
     */
    List<OrderType> getOrderTypeByEnable(Boolean enable);

    /**
     * 订单或组合订单导出方法
     *
     * @method
     * @params [orderChainVO, response]
     */
    void exportOrderChain(OrderChainVO orderChainVO, HttpServletResponse response) throws ParseException, IOException;
    
    /***
     * 获取订单链明细
     * @method
     * @params [chainId]
     */
    List<OrderPO> getOrderChainDetailById(long chainId);

    /***
     * 从缓存中获取组合订单模板
     * @method
     * @params
     */
    List<OrderChainBO> getOrderChainTemplateFromCache();

    /**
     * Returns the order chains for the given order chain ids as business objects, unlike
     * getOrderChainPage, which returns a JSON page.
     */
    List<OrderChainBO> getOrderChainBOByIds(List<Long> orderChainIds);

}
