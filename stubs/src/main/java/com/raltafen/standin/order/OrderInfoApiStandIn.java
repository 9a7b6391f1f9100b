// Stand-in (work in progress) for the maker's OrderInfoApi server, exported through Dubbo inside this process.
package com.raltafen.standin.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dba.paginator.Page;
import com.raltafen.vehicle.info.model.OrderCountModel;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.bo.order.OrderChainExportDto;
import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;
import com.raltafen.vehicle.info.model.po.OrderType;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateGroupVO;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateVO;
import com.raltafen.vehicle.info.model.vo.OrderChainVO;
import java.util.List;
import java.util.Map;
import com.raltafen.vehicle.info.api.OrderInfoApi;
import com.alibaba.dubbo.config.annotation.Service;

@Service(version = "${order.service.version}")
public class OrderInfoApiStandIn implements OrderInfoApi {

    /** Used by the vehicle stand-in when a robot reports an order finished: the chain moves on. */
    public void orderFinished(Long orderChainId, Long orderId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JSON insertOrderChain(OrderChainBO orderChainBO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public OrderChainPO getOrderChainPO(Long orderChainId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OrderChainPO> getOrderChainByIds(List<Long> orderChainIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public OrderPO getNextUnExecutingOrder(OrderChainPO orderChainPO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OrderPO> getOrderChainDetailById(long orderChainId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OrderPO> getOrdersByOrderChain(List<Long> orderChainIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean finishedConfirmingOrder(VehicleBO vehicleBO, OrderPO orderPO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateOrderPOList(VehicleBO vehicleBO, Long orderChainId, List<OrderPO> orders, boolean override) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateOrderChain(Long orderChainId, List<OrderPO> orders, boolean override) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean cancelOrderChain(long orderChainId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean cancelOrderByVehicleId(long vehicleId, boolean isAll) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean cancelWaitingOrderChains(List<Long> orderChainIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean changeOrderChainPriority(Long orderChainId, Integer priority) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateOrderRouteDiffusionConfig(JSONObject config) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean checkOrderChainTemplate(String name, Long domainId, Long groupId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Page<OrderChainExportDto> getOrderChainPOListPage(OrderChainVO orderChainVO, Integer pageNum, Integer pageSize) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OrderChainExportDto> getOrderChainPOList(OrderChainVO orderChainVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OrderType> getOrderTypeList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setOrderChainTemplateToCache(OrderChainBO orderChainBO, Long userId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OrderChainBO> getOrderChainTemplateFromCache(Long userId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public OrderChainTemplateVO getOrderChainTemplateDetail(Long orderChainTemplateId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean insertOrderChainTemplate(OrderChainTemplateVO orderChainTemplateVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean editOrderChainTemplate(OrderChainTemplateVO orderChainTemplateVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteOrderChainTemplate(List<Long> orderChainTemplateIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteOrderInTemplate(Long orderTemplateId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Page<OrderChainTemplateVO> listOrderChainTemplate(Integer pageNum, Integer pageSize, List<Long> groupIds, String fuzzyName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean enableOrderChainTemplate(Long orderChainTemplateId, Boolean enable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OrderChainTemplateGroupVO> listOrderChainTemplateByGroupId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean checkName(Long groupId, String orderChainTemplateName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOrderChainNumByState(int state, Long workerId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JSON getRangeTimeTotal(Long workerId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Integer> getVehiclesRangeTimeNum(String startTime, String endTime, Long workerId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<OrderCountModel> getOrderStatistical(String startTime, String endTime, List<Long> vehicleIds) {
        throw new UnsupportedOperationException();
    }
}
