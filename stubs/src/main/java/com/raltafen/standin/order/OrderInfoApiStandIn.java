// Stand-in for the maker's order server (OrderInfoApi), exported through Dubbo inside this process; state in memory.
package com.raltafen.standin.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dba.paginator.Page;
import com.raltafen.map.info.model.Spot;
import com.raltafen.standin.StandInData;
import com.raltafen.standin.device.InnerDeviceManagementApiStandIn;
import com.raltafen.standin.map.MapInfoApiStandIn;
import com.raltafen.standin.vehicle.VehicleInfoApiStandIn;
import com.raltafen.vehicle.info.enums.OrderActionEnum;
import com.raltafen.vehicle.info.enums.OrderChainStateEnum;
import com.raltafen.vehicle.info.enums.VehicleProcStateEnum;
import com.raltafen.vehicle.info.model.OrderCountModel;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.bo.order.OrderChainExportDto;
import com.raltafen.vehicle.info.model.bo.order.OrderDetailDto;
import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;
import com.raltafen.vehicle.info.model.po.OrderType;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateGroupVO;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateNameVO;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateVO;
import com.raltafen.vehicle.info.model.vo.OrderChainVO;
import com.raltafen.vehicle.info.model.vo.OrderTemplateVO;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import com.raltafen.vehicle.info.api.OrderInfoApi;
import com.alibaba.dubbo.config.annotation.Service;

/**
 * Chains run one order at a time on their robot (workerId): a chain starts when its robot is online and idle, each
 * finished order starts the next, the last finishes the chain and frees the robot, which then takes its next waiting
 * chain (highest priority first). The robot's side is the vehicle stand-in; it is never called under this lock.
 * The route diffusion setting steers the real server's robots; here it only gets an answer.
 */
@Service(version = "${order.service.version}")
public class OrderInfoApiStandIn implements OrderInfoApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int WAITING = OrderChainStateEnum.WAITING.ordinal();
    private static final int EXECUTING = OrderChainStateEnum.EXECUTING.ordinal();
    private static final int FINISHED = OrderChainStateEnum.FINISHED.ordinal();
    private static final int CANCELLED = OrderChainStateEnum.CANCELLED.ordinal();
    // how many dispatched chains the template cache keeps per user
    private static final int CACHED_TEMPLATES = 10;

    @Resource
    private StandInData standInData;

    @Resource
    private VehicleInfoApiStandIn vehicleInfoApiStandIn;

    @Resource
    private InnerDeviceManagementApiStandIn innerDeviceManagementApiStandIn;

    @Resource
    private MapInfoApiStandIn mapInfoApiStandIn;

    private final Map<Long, OrderChainPO> chains = new LinkedHashMap<>();
    // the orders of each chain, in the order they run
    private final Map<Long, List<OrderPO>> orders = new HashMap<>();
    private final AtomicLong chainIds = new AtomicLong();
    private final AtomicLong orderIds = new AtomicLong();

    private final Map<Long, OrderChainTemplateVO> templates = new LinkedHashMap<>();
    private final AtomicLong templateIds = new AtomicLong();
    private final AtomicLong orderTemplateIds = new AtomicLong();
    // the chains each user dispatched last, newest first
    private final Map<Long, LinkedList<OrderChainBO>> templateCache = new HashMap<>();

    /** Used by the vehicle stand-in when a robot reports an order finished: the chain moves on. */
    public void orderFinished(Long orderChainId, Long orderId) {
        finishOrder(orderChainId, orderId, false);
    }

    private static boolean open(Integer status) {
        return status == WAITING || status == EXECUTING;
    }

    private static boolean confirming(OrderPO order) {
        return Integer.valueOf(OrderActionEnum.CONFIRMING.getCode()).equals(order.getAction());
    }

    private static LocalDateTime local(Date date) {
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    private static LocalDateTime parse(String time) {
        return time == null || time.isEmpty() ? null : LocalDateTime.parse(time, TIME);
    }

    private static boolean inRange(Date date, LocalDateTime from, LocalDateTime to) {
        LocalDateTime time = local(date);
        return time != null && (from == null || !time.isBefore(from)) && (to == null || !time.isAfter(to));
    }

    private static <T> List<T> copyList(List<?> list, Class<T> type) {
        return JSON.parseArray(JSON.toJSONString(list == null ? new ArrayList<>() : list), type);
    }

    /** Starts the robot's next waiting chain when the robot is online, idle and runs none of ours. */
    private void startNextChain(Long vehicleId) {
        if (vehicleId == null) {
            return;
        }
        VehicleBO robot = vehicleInfoApiStandIn.getVehicleCacheInfoById(vehicleId);
        if (robot == null || robot.getProcState() != VehicleProcStateEnum.IDLE) {
            return;
        }
        Long chainId;
        synchronized (this) {
            if (chains.values().stream().anyMatch(c -> vehicleId.equals(c.getWorkerId()) && c.getStatus() == EXECUTING)) {
                return;
            }
            OrderChainPO chain = chains.values().stream().filter(c -> vehicleId.equals(c.getWorkerId()) && c.getStatus() == WAITING)
                    .max(Comparator.comparing(OrderChainPO::getPriority).thenComparing(OrderChainPO::getId, Comparator.reverseOrder()))
                    .orElse(null);
            if (chain == null) {
                return;
            }
            chain.setStatus(EXECUTING);
            chain.setStartTime(new Date());
            startNextOrder(chain);
            chainId = chain.getId();
        }
        vehicleInfoApiStandIn.startChain(vehicleId, chainId);
    }

    /** The chain's first waiting order starts, its route the end spot; false when none is left. Under the lock. */
    private boolean startNextOrder(OrderChainPO chain) {
        for (OrderPO order : orders.get(chain.getId())) {
            if (order.getStatus() == WAITING) {
                order.setStatus(EXECUTING);
                order.setStartTime(new Date());
                Spot spot = order.getEndPointId() != null ? mapInfoApiStandIn.getSpotInfo(order.getEndPointId())
                        : mapInfoApiStandIn.getSpotByCode(chain.getMapId(), order.getEndPointCode());
                order.setRoute(JSON.toJSONString(spot == null ? new ArrayList<>() : Collections.singletonList(spot)));
                return true;
            }
        }
        return false;
    }

    /** Finishes the executing order (a CONFIRMING one only when confirmed by hand, others only when not). */
    private boolean finishOrder(Long chainId, Long orderId, boolean confirmed) {
        Long freed = null;
        synchronized (this) {
            OrderChainPO chain = chains.get(chainId);
            OrderPO order = chain == null ? null
                    : orders.get(chainId).stream().filter(o -> o.getId().equals(orderId)).findFirst().orElse(null);
            if (order == null || order.getStatus() != EXECUTING || confirming(order) != confirmed) {
                return false;
            }
            order.setStatus(FINISHED);
            order.setEndTime(new Date());
            if (!startNextOrder(chain)) {
                chain.setStatus(FINISHED);
                chain.setEndTime(new Date());
                freed = chain.getWorkerId();
            }
        }
        if (freed != null) {
            innerDeviceManagementApiStandIn.releaseStation(chainId);
            vehicleInfoApiStandIn.freeRobot(freed);
            startNextChain(freed);
        }
        return true;
    }

    /** Cancels the waiting or executing chains that pass the test; robots of executing ones are freed. */
    private boolean cancelChains(Predicate<OrderChainPO> which) {
        List<Long> freed = new ArrayList<>();
        List<Long> cancelled = new ArrayList<>();
        synchronized (this) {
            for (OrderChainPO chain : chains.values()) {
                if (!open(chain.getStatus()) || !which.test(chain)) {
                    continue;
                }
                if (chain.getStatus() == EXECUTING) {
                    freed.add(chain.getWorkerId());
                }
                chain.setStatus(CANCELLED);
                chain.setEndTime(new Date());
                for (OrderPO order : orders.get(chain.getId())) {
                    if (order.getStatus() == EXECUTING) {
                        order.setEndTime(new Date());
                    }
                    if (open(order.getStatus())) {
                        order.setStatus(CANCELLED);
                    }
                }
                cancelled.add(chain.getId());
            }
        }
        cancelled.forEach(innerDeviceManagementApiStandIn::releaseStation);
        for (Long vehicleId : freed) {
            vehicleInfoApiStandIn.freeRobot(vehicleId);
            startNextChain(vehicleId);
        }
        return !cancelled.isEmpty();
    }

    @Override
    public JSON insertOrderChain(OrderChainBO orderChainBO) {
        OrderChainBO chain = StandInData.copy(orderChainBO, OrderChainBO.class);
        Long chainId;
        synchronized (this) {
            chainId = chainIds.incrementAndGet();
            chain.getPo().setId(chainId);
            chain.getPo().setStatus(WAITING);
            if (chain.getPo().getInsertTime() == null) {
                chain.getPo().setInsertTime(new Date());
            }
            // by index (-1 for all when unsorted), then the higher priority first
            List<OrderPO> list = new ArrayList<>(chain.getOrders());
            list.sort(Comparator.comparing(OrderPO::getOrderIndex).thenComparing(OrderPO::getPriority, Comparator.reverseOrder()));
            for (OrderPO order : list) {
                order.setId(orderIds.incrementAndGet());
                order.setOrderChainId(chainId);
                order.setStatus(WAITING);
            }
            chains.put(chainId, chain.getPo());
            orders.put(chainId, list);
        }
        startNextChain(chain.getPo().getWorkerId());
        JSONObject data = new JSONObject();
        data.put("orderchainId", chainId);
        return StandInData.result(true, "任务添加成功", data);
    }

    @Override
    public synchronized OrderChainPO getOrderChainPO(Long orderChainId) {
        return StandInData.copy(chains.get(orderChainId), OrderChainPO.class);
    }

    @Override
    public synchronized List<OrderChainPO> getOrderChainByIds(List<Long> orderChainIds) {
        return copyList(orderChainIds.stream().map(chains::get).filter(Objects::nonNull).collect(Collectors.toList()), OrderChainPO.class);
    }

    /** The order being executed, or else the first waiting one. */
    @Override
    public synchronized OrderPO getNextUnExecutingOrder(OrderChainPO orderChainPO) {
        List<OrderPO> list = orderChainPO == null ? null : orders.get(orderChainPO.getId());
        return list == null ? null
                : StandInData.copy(list.stream().filter(o -> open(o.getStatus())).findFirst().orElse(null), OrderPO.class);
    }

    @Override
    public synchronized List<OrderPO> getOrderChainDetailById(long orderChainId) {
        return copyList(orders.get(orderChainId), OrderPO.class);
    }

    @Override
    public synchronized List<OrderPO> getOrdersByOrderChain(List<Long> orderChainIds) {
        return copyList(orderChainIds.stream().map(orders::get).filter(Objects::nonNull).flatMap(List::stream)
                .collect(Collectors.toList()), OrderPO.class);
    }

    @Override
    public boolean finishedConfirmingOrder(VehicleBO vehicleBO, OrderPO orderPO) {
        return finishOrder(orderPO.getOrderChainId(), orderPO.getId(), true);
    }

    @Override
    public boolean updateOrderPOList(VehicleBO vehicleBO, Long orderChainId, List<OrderPO> orders, boolean override) {
        return updateOrderChain(orderChainId, orders, override);
    }

    /** The given orders replace (override) or follow the chain's waiting ones; executed orders stay. */
    @Override
    public synchronized boolean updateOrderChain(Long orderChainId, List<OrderPO> orders, boolean override) {
        OrderChainPO chain = chains.get(orderChainId);
        if (chain == null || !open(chain.getStatus())) {
            return false;
        }
        List<OrderPO> list = this.orders.get(orderChainId);
        if (override) {
            list.removeIf(o -> o.getStatus() == WAITING);
        }
        for (OrderPO order : copyList(orders, OrderPO.class)) {
            order.setId(orderIds.incrementAndGet());
            order.setOrderChainId(orderChainId);
            order.setStatus(WAITING);
            list.add(order);
        }
        return true;
    }

    @Override
    public boolean cancelOrderChain(long orderChainId) {
        return cancelChains(c -> c.getId() == orderChainId);
    }

    /** All the robot's waiting and executing chains, or only the executing one. */
    @Override
    public boolean cancelOrderByVehicleId(long vehicleId, boolean isAll) {
        return cancelChains(c -> Long.valueOf(vehicleId).equals(c.getWorkerId()) && (isAll || c.getStatus() == EXECUTING));
    }

    @Override
    public boolean cancelWaitingOrderChains(List<Long> orderChainIds) {
        return cancelChains(c -> orderChainIds.contains(c.getId()) && c.getStatus() == WAITING);
    }

    @Override
    public synchronized boolean changeOrderChainPriority(Long orderChainId, Integer priority) {
        OrderChainPO chain = chains.get(orderChainId);
        if (chain == null || chain.getStatus() != WAITING) {
            return false;
        }
        chain.setPriority(priority);
        return true;
    }

    @Override
    public boolean updateOrderRouteDiffusionConfig(JSONObject config) {
        return config != null;
    }

    /** False while a chain of that name, domain and group is waiting or executing. */
    @Override
    public synchronized boolean checkOrderChainTemplate(String name, Long domainId, Long groupId) {
        return chains.values().stream().noneMatch(c -> open(c.getStatus()) && Objects.equals(name, c.getName())
                && Objects.equals(domainId, c.getDomainId()) && Objects.equals(groupId, c.getGroupId()));
    }

    @Override
    public Page<OrderChainExportDto> getOrderChainPOListPage(OrderChainVO orderChainVO, Integer pageNum, Integer pageSize) {
        return StandInData.page(getOrderChainPOList(orderChainVO), pageNum, pageSize);
    }

    /** The chains matching the query, newest first, each with its orders. */
    @Override
    public List<OrderChainExportDto> getOrderChainPOList(OrderChainVO orderChainVO) {
        LocalDateTime from = parse(orderChainVO.getStartDispatchTime());
        LocalDateTime to = parse(orderChainVO.getEndDispatchTime());
        Map<Integer, String> actions = new HashMap<>();
        getOrderTypeList().forEach(type -> actions.put(type.getCode(), type.getName()));
        List<OrderChainExportDto> list = new ArrayList<>();
        synchronized (this) {
            for (OrderChainPO chain : chains.values()) {
                if (!inRange(chain.getInsertTime(), from, to)
                        || orderChainVO.getGroupIds() != null && !orderChainVO.getGroupIds().contains(chain.getGroupId())
                        || orderChainVO.getDomainIds() != null && !orderChainVO.getDomainIds().contains(chain.getDomainId())
                        || orderChainVO.getWorkerId() != null && !orderChainVO.getWorkerId().equals(chain.getWorkerId())
                        || orderChainVO.getStatus() != null && !orderChainVO.getStatus().equals(chain.getStatus())) {
                    continue;
                }
                OrderChainExportDto dto = new OrderChainExportDto();
                dto.setId(chain.getId());
                dto.setName(chain.getName());
                dto.setWorkerId(chain.getWorkerId());
                dto.setPriority(chain.getPriority());
                dto.setInsertTime(chain.getInsertTime());
                dto.setFromDetail(chain.getFromDetail());
                dto.setStatus(chain.getStatus());
                List<OrderDetailDto> details = new ArrayList<>();
                for (OrderPO order : orders.get(chain.getId())) {
                    OrderDetailDto detail = new OrderDetailDto();
                    detail.setOrderIndex(order.getOrderIndex());
                    detail.setEndPointCode(order.getEndPointCode());
                    detail.setAction(order.getAction());
                    detail.setActionStr(actions.get(order.getAction()));
                    detail.setStatus(order.getStatus());
                    detail.setStartTime(order.getStartTime());
                    detail.setEndTime(order.getEndTime());
                    if (order.getStartTime() != null && order.getEndTime() != null) {
                        detail.setTimeTakes(order.getEndTime().getTime() - order.getStartTime().getTime());
                    }
                    details.add(detail);
                }
                dto.setDetails(details);
                list.add(0, dto);
            }
        }
        for (OrderChainExportDto dto : list) {
            if (dto.getWorkerId() != null) {
                dto.setVehicleName(vehicleInfoApiStandIn.vehicleName(dto.getWorkerId()));
            }
        }
        return list;
    }

    @Override
    public List<OrderType> getOrderTypeList() {
        return standInData.list("orderTypes", OrderType.class);
    }

    @Override
    public synchronized boolean setOrderChainTemplateToCache(OrderChainBO orderChainBO, Long userId) {
        LinkedList<OrderChainBO> list = templateCache.computeIfAbsent(userId, id -> new LinkedList<>());
        list.addFirst(StandInData.copy(orderChainBO, OrderChainBO.class));
        if (list.size() > CACHED_TEMPLATES) {
            list.removeLast();
        }
        return true;
    }

    @Override
    public synchronized List<OrderChainBO> getOrderChainTemplateFromCache(Long userId) {
        return copyList(templateCache.get(userId), OrderChainBO.class);
    }

    @Override
    public synchronized OrderChainTemplateVO getOrderChainTemplateDetail(Long orderChainTemplateId) {
        return StandInData.copy(templates.get(orderChainTemplateId), OrderChainTemplateVO.class);
    }

    /** Gives new ids to the template's orders, except to those in kept (its own orders before an edit). */
    private void numberOrders(OrderChainTemplateVO template, Set<Long> kept) {
        if (template.getOrders() == null) {
            template.setOrders(new ArrayList<>());
        }
        template.getOrders().stream().filter(o -> !kept.contains(o.getId())).forEach(o -> o.setId(orderTemplateIds.incrementAndGet()));
    }

    @Override
    public synchronized boolean insertOrderChainTemplate(OrderChainTemplateVO orderChainTemplateVO) {
        if (!checkName(orderChainTemplateVO.getGroupId(), orderChainTemplateVO.getOrderChainTemplateName())) {
            return false;
        }
        OrderChainTemplateVO template = StandInData.copy(orderChainTemplateVO, OrderChainTemplateVO.class);
        template.setOrderChainTemplateId(templateIds.incrementAndGet());
        if (template.getEnable() == null) {
            template.setEnable(true);
        }
        numberOrders(template, Collections.emptySet());
        templates.put(template.getOrderChainTemplateId(), template);
        return true;
    }

    @Override
    public synchronized boolean editOrderChainTemplate(OrderChainTemplateVO orderChainTemplateVO) {
        OrderChainTemplateVO old = templates.get(orderChainTemplateVO.getOrderChainTemplateId());
        if (old == null || templates.values().stream().anyMatch(t -> t != old
                && Objects.equals(t.getGroupId(), orderChainTemplateVO.getGroupId())
                && Objects.equals(t.getOrderChainTemplateName(), orderChainTemplateVO.getOrderChainTemplateName()))) {
            return false;
        }
        OrderChainTemplateVO template = StandInData.copy(orderChainTemplateVO, OrderChainTemplateVO.class);
        if (template.getEnable() == null) {
            template.setEnable(old.getEnable());
        }
        numberOrders(template, old.getOrders().stream().map(OrderTemplateVO::getId).collect(Collectors.toSet()));
        templates.put(template.getOrderChainTemplateId(), template);
        return true;
    }

    @Override
    public synchronized boolean deleteOrderChainTemplate(List<Long> orderChainTemplateIds) {
        return templates.keySet().removeAll(new HashSet<>(orderChainTemplateIds));
    }

    @Override
    public synchronized boolean deleteOrderInTemplate(Long orderTemplateId) {
        boolean removed = false;
        for (OrderChainTemplateVO template : templates.values()) {
            removed |= template.getOrders().removeIf(o -> o.getId().equals(orderTemplateId));
        }
        return removed;
    }

    /** Templates of the groups given (null: all) whose name contains fuzzyName, in id order. */
    @Override
    public synchronized Page<OrderChainTemplateVO> listOrderChainTemplate(Integer pageNum, Integer pageSize, List<Long> groupIds, String fuzzyName) {
        List<OrderChainTemplateVO> list = templates.values().stream()
                .filter(t -> groupIds == null || groupIds.contains(t.getGroupId()))
                .filter(t -> fuzzyName == null || t.getOrderChainTemplateName() != null && t.getOrderChainTemplateName().contains(fuzzyName))
                .collect(Collectors.toList());
        return StandInData.page(copyList(list, OrderChainTemplateVO.class), pageNum, pageSize);
    }

    @Override
    public synchronized boolean enableOrderChainTemplate(Long orderChainTemplateId, Boolean enable) {
        OrderChainTemplateVO template = templates.get(orderChainTemplateId);
        if (template == null) {
            return false;
        }
        template.setEnable(enable);
        return true;
    }

    @Override
    public synchronized List<OrderChainTemplateGroupVO> listOrderChainTemplateByGroupId() {
        Map<Long, OrderChainTemplateGroupVO> groups = new LinkedHashMap<>();
        for (OrderChainTemplateVO template : templates.values()) {
            OrderChainTemplateGroupVO group = groups.computeIfAbsent(template.getGroupId(), id -> {
                OrderChainTemplateGroupVO vo = new OrderChainTemplateGroupVO();
                vo.setGroupId(id);
                vo.setNameList(new ArrayList<>());
                return vo;
            });
            OrderChainTemplateNameVO name = new OrderChainTemplateNameVO();
            name.setOrderChainTemplateId(template.getOrderChainTemplateId());
            name.setOrderChainTemplateName(template.getOrderChainTemplateName());
            group.getNameList().add(name);
        }
        return new ArrayList<>(groups.values());
    }

    /** True when the group has no template of that name. */
    @Override
    public synchronized boolean checkName(Long groupId, String orderChainTemplateName) {
        return templates.values().stream().noneMatch(t -> Objects.equals(t.getGroupId(), groupId)
                && Objects.equals(t.getOrderChainTemplateName(), orderChainTemplateName));
    }

    /** Chains in that state, of that robot (null: of all). */
    @Override
    public synchronized int getOrderChainNumByState(int state, Long workerId) {
        return (int) chains.values().stream()
                .filter(c -> c.getStatus() == state && (workerId == null || workerId.equals(c.getWorkerId()))).count();
    }

    /** The chains dispatched in the range, of that robot (null: of all). Under the lock. */
    private Stream<OrderChainPO> dispatched(LocalDateTime from, LocalDateTime to, Long workerId) {
        return chains.values().stream()
                .filter(c -> inRange(c.getInsertTime(), from, to) && (workerId == null || workerId.equals(c.getWorkerId())));
    }

    private synchronized int countChains(LocalDateTime from, LocalDateTime to, Long workerId) {
        return (int) dispatched(from, to, workerId).count();
    }

    /** Chains dispatched today, this week, this month and in all, of that robot (null: of all). */
    @Override
    public JSON getRangeTimeTotal(Long workerId) {
        LocalDate today = LocalDate.now();
        JSONObject result = new JSONObject();
        result.put("dayNum", countChains(today.atStartOfDay(), null, workerId));
        result.put("weekNum", countChains(today.with(DayOfWeek.MONDAY).atStartOfDay(), null, workerId));
        result.put("monthNum", countChains(today.withDayOfMonth(1).atStartOfDay(), null, workerId));
        result.put("totalNum", countChains(null, null, workerId));
        return result;
    }

    /** Chains dispatched per hour ("HH:00") when both times fall on one day, else per day ("yyyy-MM-dd"). */
    @Override
    public Map<String, Integer> getVehiclesRangeTimeNum(String startTime, String endTime, Long workerId) {
        LocalDateTime from = parse(startTime);
        LocalDateTime to = parse(endTime);
        boolean hourly = from.toLocalDate().equals(to.toLocalDate());
        ChronoUnit unit = hourly ? ChronoUnit.HOURS : ChronoUnit.DAYS;
        DateTimeFormatter label = DateTimeFormatter.ofPattern(hourly ? "HH:00" : "yyyy-MM-dd");
        Map<String, Integer> result = new LinkedHashMap<>();
        for (LocalDateTime t = from.truncatedTo(unit); !t.isAfter(to); t = t.plus(1, unit)) {
            result.put(t.format(label), 0);
        }
        synchronized (this) {
            dispatched(from, to, workerId).forEach(c -> result.merge(local(c.getInsertTime()).format(label), 1, Integer::sum));
        }
        return result;
    }

    /** Chains dispatched in the range per robot: the robots given, or (null) every robot that has chains. */
    @Override
    public List<OrderCountModel> getOrderStatistical(String startTime, String endTime, List<Long> vehicleIds) {
        LocalDateTime from = parse(startTime);
        LocalDateTime to = parse(endTime);
        Map<Long, Integer> counts = new LinkedHashMap<>();
        if (vehicleIds != null) {
            vehicleIds.forEach(id -> counts.put(id, 0));
        }
        synchronized (this) {
            chains.values().stream().filter(c -> c.getWorkerId() != null && inRange(c.getInsertTime(), from, to)
                    && (vehicleIds == null || vehicleIds.contains(c.getWorkerId())))
                    .forEach(c -> counts.merge(c.getWorkerId(), 1, Integer::sum));
        }
        List<OrderCountModel> list = new ArrayList<>();
        counts.forEach((vehicleId, count) -> {
            OrderCountModel model = new OrderCountModel();
            model.setVehicleId(vehicleId);
            model.setVehicleName(vehicleInfoApiStandIn.vehicleName(vehicleId));
            model.setCount(count);
            list.add(model);
        });
        return list;
    }
}
