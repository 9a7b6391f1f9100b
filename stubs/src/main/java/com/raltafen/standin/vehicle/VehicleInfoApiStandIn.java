// Stand-in for the maker's vehicle server (VehicleInfoApi), exported through Dubbo inside this process; state in memory.
package com.raltafen.standin.vehicle;

import com.alibaba.dubbo.config.annotation.Service;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.common.utils.date.DateUtil;
import com.raltafen.dba.paginator.Page;
import com.raltafen.standin.StandInData;
import com.raltafen.standin.order.OrderInfoApiStandIn;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.enums.VehicleEnableStateEnum;
import com.raltafen.vehicle.info.enums.VehicleProcStateEnum;
import com.raltafen.vehicle.info.enums.VehicleStatusEnum;
import com.raltafen.vehicle.info.model.OrderState;
import com.raltafen.vehicle.info.model.WarnlogCountModel;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.bo.VehicleChargeTimeBO;
import com.raltafen.vehicle.info.model.dto.VehicleDTO;
import com.raltafen.vehicle.info.model.dto.VehicleRestTimeDTO;
import com.raltafen.vehicle.info.model.po.GroupPO;
import com.raltafen.vehicle.info.model.po.ModelPO;
import com.raltafen.vehicle.info.model.po.VehicleBindGroupPO;
import com.raltafen.vehicle.info.model.po.VehicleBindPoint;
import com.raltafen.vehicle.info.model.po.VehicleChargeTimePO;
import com.raltafen.vehicle.info.model.po.VehiclePO;
import com.raltafen.vehicle.info.model.po.VehiclePOExt;
import com.raltafen.vehicle.info.model.po.VehicleRestTime;
import com.raltafen.vehicle.info.model.po.VehicleType;
import com.raltafen.vehicle.info.model.po.VehicleWarnList;
import com.raltafen.vehicle.info.model.po.VehicleWarnLogExt;
import com.raltafen.vehicle.info.model.vo.GroupVO;
import com.raltafen.vehicle.info.model.vo.VehicleChargeAndRestTimeVO;
import com.raltafen.vehicle.info.model.vo.VehicleVO;
import com.raltafen.vehicle.info.model.vo.VehicleWarnLogVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

@Service(version = "${vehicle.service.version}")
public class VehicleInfoApiStandIn implements VehicleInfoApi {

    private final List<VehicleType> vehicleTypes;
    private final List<ModelPO> models;
    private final List<VehicleWarnList> warnTypes;
    private final List<VehicleWarnLogExt> warnLogs;

    private final Map<Long, VehiclePOExt> vehicles = new LinkedHashMap<>();
    /** The cache of online robots by vehicle id: dto, ip and procState (po and bindDomainId are filled on answer). */
    private final Map<Long, VehicleBO> online = new LinkedHashMap<>();
    private final Map<Long, List<String>> occupiedSpots = new HashMap<>();
    /** Per online vehicle, its time periods {start, end or 0 while open, kind}: kind 0 idle, 1 work, 2 charge. */
    private final Map<Long, List<long[]>> periods = new HashMap<>();

    private final Map<Long, GroupPO> groups = new LinkedHashMap<>();
    /** vehicle id -> group id, one group per vehicle. */
    private final Map<Long, Long> vehicleGroups = new LinkedHashMap<>();
    private final Map<Long, VehicleChargeTimePO> chargeTimes = new LinkedHashMap<>();
    private final Map<Long, VehicleRestTime> restTimes = new LinkedHashMap<>();
    private final Map<Long, VehicleBindPoint> bindPoints = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    @Autowired
    private OrderInfoApiStandIn orderInfoApiStandIn;

    public VehicleInfoApiStandIn(StandInData data) {
        vehicleTypes = data.list("vehicleTypes", VehicleType.class);
        models = data.list("vehicleModels", ModelPO.class);
        warnTypes = data.list("warnTypes", VehicleWarnList.class);
        warnLogs = data.list("warnLogs", VehicleWarnLogExt.class);
        for (Object o : data.array("robots")) {
            JSONObject robot = (JSONObject) o;
            VehiclePOExt po = robot.getObject("po", VehiclePOExt.class);
            vehicles.put(po.getId(), po);
            occupiedSpots.put(po.getId(), robot.containsKey("occupiedSpots")
                    ? robot.getJSONArray("occupiedSpots").toJavaList(String.class) : new ArrayList<>());
            if (robot.containsKey("online")) {
                VehicleBO bo = new VehicleBO();
                bo.setDto(robot.getObject("online", VehicleDTO.class));
                bo.setIp(robot.getString("ip"));
                bo.setProcState(robot.containsKey("procState")
                        ? VehicleProcStateEnum.valueOf(robot.getString("procState")) : VehicleProcStateEnum.IDLE);
                online.put(po.getId(), bo);
                periods.put(po.getId(), new ArrayList<>());
                newPeriod(po.getId());
            }
            ids.set(Math.max(ids.get(), po.getId()));
        }
    }

    // ---- contract with the other stand-ins ----

    /** Used by the order stand-in: the online robot starts executing the chain (DISPATCHING). */
    public synchronized void startChain(Long vehicleId, Long orderChainId) {
        VehicleBO bo = online.get(vehicleId);
        if (bo != null) {
            bo.setProcState(VehicleProcStateEnum.DISPATCHING);
            bo.getDto().setOrderChainId(orderChainId);
            newPeriod(vehicleId);
        }
    }

    /** Used by the order stand-in: the robot has no chain any more and is idle. */
    public synchronized void freeRobot(Long vehicleId) {
        VehicleBO bo = online.get(vehicleId);
        if (bo != null) {
            bo.setProcState(VehicleProcStateEnum.IDLE);
            bo.getDto().setOrderChainId(null);
            newPeriod(vehicleId);
        }
    }

    /** For the traffic stand-in: the codes of the spots the robot occupies (on its map, see getVehicleCacheInfoById). */
    public synchronized List<String> occupiedSpotCodes(Long vehicleId) {
        return new ArrayList<>(occupiedSpots.getOrDefault(vehicleId, new ArrayList<>()));
    }

    /** For the statistics: seconds {online, work, idle, charge} of the vehicle within [from, to] (epoch millis). */
    public synchronized long[] timeSeconds(Long vehicleId, long from, long to) {
        long[] seconds = new long[4];
        long now = System.currentTimeMillis();
        for (long[] p : periods.getOrDefault(vehicleId, new ArrayList<>())) {
            long overlap = Math.max(0, Math.min(to, p[1] == 0 ? now : p[1]) - Math.max(from, p[0])) / 1000;
            seconds[0] += overlap;
            seconds[p[2] == 1 ? 1 : p[2] == 2 ? 3 : 2] += overlap;
        }
        return seconds;
    }

    /** For the other stand-ins' answers: the vehicle's name, null for an unknown vehicle. */
    public synchronized String vehicleName(Long vehicleId) {
        VehiclePOExt vehicle = vehicles.get(vehicleId);
        return vehicle == null ? null : vehicle.getName();
    }

    /** Closes the vehicle's open period and opens one of its present kind. */
    private void newPeriod(Long vehicleId) {
        long now = System.currentTimeMillis();
        List<long[]> list = periods.get(vehicleId);
        if (!list.isEmpty()) {
            list.get(list.size() - 1)[1] = now;
        }
        VehicleBO bo = online.get(vehicleId);
        long kind = VehicleProcStateEnum.DISPATCHING.equals(bo.getProcState()) ? 1
                : VehicleStatusEnum.CHARGING.equals(bo.getDto().getStatus()) ? 2 : 0;
        list.add(new long[]{now, 0, kind});
    }

    private VehiclePOExt ext(VehiclePOExt po) {
        VehiclePOExt ext = StandInData.copy(po, VehiclePOExt.class);
        ext.setOnLine(online.containsKey(po.getId()));
        return ext;
    }

    private VehicleBO bo(Long vehicleId) {
        VehicleBO cached = online.get(vehicleId);
        if (cached == null) {
            return null;
        }
        VehicleBO bo = StandInData.copy(cached, VehicleBO.class);
        VehiclePOExt po = vehicles.get(vehicleId);
        bo.setPo(StandInData.copy(po, VehiclePO.class));
        bo.setBindDomainId(po.getDomainId() == null ? 0 : po.getDomainId());
        return bo;
    }

    /** "yyyy-MM-dd HH:mm:ss", or a day "yyyy-MM-dd" (its start, or its end when endOfDay); null when absent. */
    static Date parse(String text, boolean endOfDay) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return DateUtil.parseToDate(text.length() == 10 ? text + (endOfDay ? " 23:59:59" : " 00:00:00") : text,
                "yyyy-MM-dd HH:mm:ss");
    }

    private static boolean within(Date time, Date from, Date to) {
        return time != null && (from == null || !time.before(from)) && (to == null || !time.after(to));
    }

    // ---- vehicles ----

    private List<VehiclePOExt> filter(VehicleVO vo) {
        Predicate<VehiclePOExt> match = v -> vo == null
                || (vo.getDomianIds() == null || v.getDomainId() != null && vo.getDomianIds().contains(v.getDomainId()))
                && (vo.getGroupIds() == null || !vehicleGroups.containsKey(v.getId())
                        || vo.getGroupIds().contains(vehicleGroups.get(v.getId())))
                && (vo.getKeyWordsId() == null || String.valueOf(v.getId()).contains(vo.getKeyWordsId()))
                && (vo.getKeyWordsName() == null || v.getName() != null && v.getName().contains(vo.getKeyWordsName()))
                && (vo.getMacAddr() == null || vo.getMacAddr().equalsIgnoreCase(v.getMacAddr()));
        return vehicles.values().stream().filter(match).map(this::ext).collect(Collectors.toList());
    }

    @Override
    public synchronized Page<VehiclePOExt> getVehiclePOList(VehicleVO vehicleVO) {
        List<VehiclePOExt> all = filter(vehicleVO);
        return vehicleVO == null ? StandInData.page(all, null, null)
                : StandInData.page(all, vehicleVO.getPageNum(), vehicleVO.getPageSize());
    }

    @Override
    public synchronized List<VehiclePO> getVehicleList(VehicleVO vehicleVO) {
        return filter(vehicleVO).stream().map(v -> StandInData.copy(v, VehiclePO.class)).collect(Collectors.toList());
    }

    @Override
    public synchronized VehiclePOExt getVehiclePOExtById(Long vehicleId) {
        VehiclePOExt po = vehicles.get(vehicleId);
        return po == null ? null : ext(po);
    }

    @Override
    public synchronized VehiclePO getVehicleById(Long vehicleId) {
        return StandInData.copy(vehicles.get(vehicleId), VehiclePO.class);
    }

    @Override
    public synchronized JSON insertVehicle(VehiclePOExt vehiclePOExt) {
        if (vehiclePOExt == null || vehiclePOExt.getName() == null || vehiclePOExt.getName().trim().isEmpty()) {
            return StandInData.result(false, "车辆名称不能为空", null);
        }
        for (VehiclePOExt v : vehicles.values()) {
            if (vehiclePOExt.getName().equals(v.getName())) {
                return StandInData.result(false, "车辆名称重复", null);
            }
            if (vehiclePOExt.getMacAddr() != null && vehiclePOExt.getMacAddr().equalsIgnoreCase(v.getMacAddr())) {
                return StandInData.result(false, "MAC地址重复", null);
            }
        }
        VehiclePOExt po = StandInData.copy(vehiclePOExt, VehiclePOExt.class);
        po.setId(ids.incrementAndGet());
        po.setOnLine(false);
        if (po.getEnabledState() == null) {
            po.setEnabledState(VehicleEnableStateEnum.ENABLE.ordinal());
        }
        vehicles.put(po.getId(), po);
        return StandInData.result(true, "添加成功", ext(po));
    }

    @Override
    public synchronized boolean updateVehicleName(Long vehicleId, String name) {
        VehiclePOExt po = vehicles.get(vehicleId);
        if (po == null || name == null || name.trim().isEmpty()
                || vehicles.values().stream().anyMatch(v -> v != po && name.equals(v.getName()))) {
            return false;
        }
        po.setName(name);
        return true;
    }

    @Override
    public synchronized boolean deleteVehicle(Long vehicleId) {
        if (vehicles.remove(vehicleId) == null) {
            return false;
        }
        vehicleGroups.remove(vehicleId);
        chargeTimes.values().removeIf(t -> vehicleId.equals(t.getVehicleId()));
        restTimes.values().removeIf(t -> vehicleId.equals(t.getVehicleId()));
        bindPoints.values().removeIf(p -> vehicleId.equals(p.getVehicleId()));
        return true;
    }

    @Override
    public synchronized boolean updateVehicleBindDomain(Long vehicleId, Long domainId) {
        VehiclePOExt po = vehicles.get(vehicleId);
        if (po == null) {
            return false;
        }
        po.setDomainId(domainId);
        return true;
    }

    @Override
    public synchronized boolean updateVehicleEnableState(Long vehicleId, Integer state) {
        VehiclePOExt po = vehicles.get(vehicleId);
        if (po == null || state == null || state < 0 || state >= VehicleEnableStateEnum.values().length) {
            return false;
        }
        po.setEnabledState(state);
        return true;
    }

    @Override
    public synchronized Long getVehicleBindDomainByMac(String macAddr) {
        return vehicles.values().stream().filter(v -> macAddr != null && macAddr.equalsIgnoreCase(v.getMacAddr()))
                .map(VehiclePOExt::getDomainId).filter(Objects::nonNull).findFirst().orElse(null);
    }

    @Override
    public ModelPO getModeByModelId(Long modelId) {
        return StandInData.copy(models.stream().filter(m -> m.getId().equals(modelId)).findFirst().orElse(null), ModelPO.class);
    }

    @Override
    public List<ModelPO> getModelList(Long vehicleTypeId) {
        return models.stream().filter(m -> vehicleTypeId == null || vehicleTypeId.equals(m.getVehicleTypeId()))
                .map(m -> StandInData.copy(m, ModelPO.class)).collect(Collectors.toList());
    }

    @Override
    public List<VehicleType> getVehicleTypeList() {
        return vehicleTypes.stream().map(t -> StandInData.copy(t, VehicleType.class)).collect(Collectors.toList());
    }

    // ---- online vehicles (cache) ----

    @Override
    public synchronized List<VehicleBO> getActiveVehicles() {
        return online.keySet().stream().map(this::bo).collect(Collectors.toList());
    }

    @Override
    public synchronized VehicleBO getVehicleCacheInfoById(Long vehicleId) {
        return bo(vehicleId);
    }

    @Override
    public synchronized VehicleBO getVehicleCacheInfoByName(String vehicleName) {
        return online.keySet().stream().filter(id -> Objects.equals(vehicles.get(id).getName(), vehicleName))
                .findFirst().map(this::bo).orElse(null);
    }

    @Override
    public synchronized VehicleBO queryCacheVehicleById(String sessionId) {
        return online.entrySet().stream().filter(e -> sessionId != null && sessionId.equals(e.getValue().getDto().getSessionId()))
                .findFirst().map(e -> bo(e.getKey())).orElse(null);
    }

    @Override
    public synchronized JSONArray showVehiclesInfo(Long vehicleId, Long mapId) {
        JSONArray array = new JSONArray();
        for (Long id : online.keySet()) {
            VehicleBO bo = bo(id);
            if ((vehicleId != null && !vehicleId.equals(id)) || (mapId != null && mapId != bo.getDto().getMapId())) {
                continue;
            }
            JSONObject object = (JSONObject) JSON.toJSON(bo.getDto());
            object.put("id", id);
            object.put("name", bo.getPo().getName());
            object.put("enabledState", bo.getPo().getEnabledState());
            object.put("procState", bo.getProcState());
            object.put("ip", bo.getIp());
            array.add(object);
        }
        return array;
    }

    @Override
    public boolean finishedOrder(String sessionId, Long orderChainId, List<OrderState> orderStates, String message, String currentPoint, String extra) {
        // No lock held while the order stand-in moves the chain on (it calls back startChain / freeRobot).
        if (queryCacheVehicleById(sessionId) == null) {
            return false;
        }
        if (orderStates != null) {
            for (OrderState state : orderStates) {
                if (Integer.valueOf(1).equals(state.getState())) {
                    orderInfoApiStandIn.orderFinished(orderChainId, state.getOrderId());
                }
            }
        }
        return true;
    }

    // ---- groups ----

    @Override
    public synchronized List<GroupPO> findGroupList(GroupVO groupVO) {
        return groups.values().stream().filter(g -> groupVO == null
                || (groupVO.getIds() == null || groupVO.getIds().contains(g.getId()))
                && (groupVO.getDomainIds() == null || groupVO.getDomainIds().contains(g.getDomainId())))
                .map(g -> StandInData.copy(g, GroupPO.class)).collect(Collectors.toList());
    }

    @Override
    public synchronized GroupPO addVehicleGroup(GroupPO groupPO) {
        GroupPO group = StandInData.copy(groupPO, GroupPO.class);
        group.setId(ids.incrementAndGet());
        groups.put(group.getId(), group);
        return StandInData.copy(group, GroupPO.class);
    }

    @Override
    public synchronized boolean updateGroup(GroupPO groupPO) {
        GroupPO group = groups.get(groupPO.getId());
        if (group == null) {
            return false;
        }
        group.setName(groupPO.getName());
        if (groupPO.getDomainId() != null) {
            group.setDomainId(groupPO.getDomainId());
        }
        return true;
    }

    @Override
    public synchronized boolean deleteGroup(GroupVO groupVO) {
        if (groupVO == null || groupVO.getIds() == null && groupVO.getDomainIds() == null) {
            return false;
        }
        List<Long> deleted = findGroupList(groupVO).stream().map(GroupPO::getId).collect(Collectors.toList());
        groups.keySet().removeAll(deleted);
        vehicleGroups.values().removeAll(deleted);
        return !deleted.isEmpty();
    }

    @Override
    public synchronized List<VehicleBindGroupPO> getVehicleBindGroup(Long vehicleId) {
        List<VehicleBindGroupPO> list = new ArrayList<>();
        vehicleGroups.forEach((vehicle, group) -> {
            if (vehicleId == null || vehicleId.equals(vehicle)) {
                VehicleBindGroupPO po = new VehicleBindGroupPO();
                po.setId(vehicle);
                po.setVehicleId(vehicle);
                po.setGroupId(group);
                list.add(po);
            }
        });
        return list;
    }

    /** A null group unbinds the vehicle. */
    @Override
    public synchronized boolean updateVehicleBindGroup(Long vehicleId, Long groupId) {
        if (!vehicles.containsKey(vehicleId) || groupId != null && !groups.containsKey(groupId)) {
            return false;
        }
        if (groupId == null) {
            vehicleGroups.remove(vehicleId);
        } else {
            vehicleGroups.put(vehicleId, groupId);
        }
        return true;
    }

    // ---- charge and rest times, bind points ----

    @Override
    public synchronized boolean insertVehicleChargeTime(VehicleChargeTimePO vehicleChargeTimePO) {
        if (!vehicles.containsKey(vehicleChargeTimePO.getVehicleId())) {
            return false;
        }
        VehicleChargeTimePO time = StandInData.copy(vehicleChargeTimePO, VehicleChargeTimePO.class);
        time.setId(ids.incrementAndGet());
        if (time.getEnable() == null) {
            time.setEnable(true);
        }
        chargeTimes.put(time.getId(), time);
        return true;
    }

    @Override
    public synchronized boolean updateVehicleChargeTime(Long id, String startTime, String endTime) {
        VehicleChargeTimePO time = chargeTimes.get(id);
        if (time == null) {
            return false;
        }
        time.setStartTime(startTime);
        time.setEndTime(endTime);
        return true;
    }

    @Override
    public synchronized boolean enableVehicleChargeTime(Long id, boolean enable) {
        VehicleChargeTimePO time = chargeTimes.get(id);
        if (time == null) {
            return false;
        }
        time.setEnable(enable);
        return true;
    }

    @Override
    public synchronized boolean deleteVehicleChargeTime(Long id) {
        return chargeTimes.remove(id) != null;
    }

    @Override
    public synchronized boolean batchUpdateChargeTimeType(List<Long> ids, int type) {
        if (ids.isEmpty() || !chargeTimes.keySet().containsAll(ids)) {
            return false;
        }
        ids.forEach(id -> chargeTimes.get(id).setType(type));
        return true;
    }

    @Override
    public synchronized List<VehicleChargeTimeBO> getVehicleChargeTimeList(VehicleChargeAndRestTimeVO vo) {
        return chargeTimes.values().stream()
                .filter(t -> vo == null || vo.getVehicleId() == null || vo.getVehicleId().equals(t.getVehicleId()))
                .map(t -> {
                    VehicleChargeTimeBO bo = StandInData.copy(t, VehicleChargeTimeBO.class);
                    bo.setVehicleName(vehicles.get(t.getVehicleId()).getName());
                    return bo;
                }).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public synchronized List<VehicleRestTimeDTO> getVehicleRestTime(VehicleChargeAndRestTimeVO vo) {
        return restTimes.values().stream()
                .filter(t -> vo == null || vo.getVehicleId() == null || vo.getVehicleId().equals(t.getVehicleId()))
                .map(t -> {
                    VehicleRestTimeDTO dto = StandInData.copy(t, VehicleRestTimeDTO.class);
                    dto.setVehicleName(vehicles.get(t.getVehicleId()).getName());
                    return dto;
                }).collect(Collectors.toCollection(ArrayList::new));
    }

    /** A null id inserts. */
    @Override
    public synchronized boolean insertOrUpdateVehicleRestTime(VehicleRestTime vehicleRestTime) {
        if (!vehicles.containsKey(vehicleRestTime.getVehicleId())
                || vehicleRestTime.getId() != null && !restTimes.containsKey(vehicleRestTime.getId())) {
            return false;
        }
        VehicleRestTime time = StandInData.copy(vehicleRestTime, VehicleRestTime.class);
        if (time.getId() == null) {
            time.setId(ids.incrementAndGet());
        }
        restTimes.put(time.getId(), time);
        return true;
    }

    @Override
    public synchronized boolean deleteVehicleRestTime(Long id) {
        return restTimes.remove(id) != null;
    }

    /** A null id inserts, else replaces that bind point. */
    @Override
    public synchronized boolean setVehicleBindPoint(VehicleBindPoint vehicleBindPoint) {
        if (!vehicles.containsKey(vehicleBindPoint.getVehicleId())
                || vehicleBindPoint.getId() != null && !bindPoints.containsKey(vehicleBindPoint.getId())) {
            return false;
        }
        VehicleBindPoint point = StandInData.copy(vehicleBindPoint, VehicleBindPoint.class);
        if (point.getId() == null) {
            point.setId(ids.incrementAndGet());
        }
        bindPoints.put(point.getId(), point);
        return true;
    }

    /** The bind points matching the filter's non-null fields. */
    @Override
    public synchronized List<VehicleBindPoint> getVehicleBindPoint(VehicleBindPoint f) {
        return bindPoints.values().stream().filter(p -> f == null
                || (f.getId() == null || f.getId().equals(p.getId()))
                && (f.getVehicleId() == null || f.getVehicleId().equals(p.getVehicleId()))
                && (f.getMapId() == null || f.getMapId().equals(p.getMapId()))
                && (f.getSpotId() == null || f.getSpotId().equals(p.getSpotId()))
                && (f.getSpotCode() == null || f.getSpotCode().equals(p.getSpotCode())))
                .map(p -> StandInData.copy(p, VehicleBindPoint.class)).collect(Collectors.toList());
    }

    @Override
    public synchronized boolean deleteVehicleBindPoint(Long id) {
        return bindPoints.remove(id) != null;
    }

    // ---- warns ----

    @Override
    public List<VehicleWarnList> getWarnList() {
        return warnTypes.stream().map(w -> StandInData.copy(w, VehicleWarnList.class)).collect(Collectors.toList());
    }

    /** Newest first; filters: vehicle, start time between beginStartTime and endStartTime. */
    @Override
    public synchronized Page<VehicleWarnLogExt> getVehicleWarnLogExtPage(VehicleWarnLogVO vo) {
        Date from = parse(vo.getBeginStartTime(), false);
        Date to = parse(vo.getEndStartTime(), true);
        List<VehicleWarnLogExt> list = warnLogs.stream()
                .filter(w -> (vo.getVehicleId() == null || vo.getVehicleId().equals(w.getVehicleId()))
                        && within(w.getStartTime(), from, to))
                .sorted(Comparator.comparing(VehicleWarnLogExt::getStartTime).reversed())
                .map(w -> {
                    VehicleWarnLogExt log = StandInData.copy(w, VehicleWarnLogExt.class);
                    log.setVehicleName(vehicleName(w.getVehicleId()));
                    log.setWarnName(warnTypes.stream().filter(t -> t.getId().equals(w.getWarnId()))
                            .map(VehicleWarnList::getName).findFirst().orElse(null));
                    return log;
                }).collect(Collectors.toList());
        return StandInData.page(list, vo.getPageNum(), vo.getPageSize());
    }

    /** The number of warns started in the range, per vehicle (all vehicles when the list is null or empty). */
    @Override
    public synchronized List<WarnlogCountModel> getWarnStatistical(String startTime, String endTime, List<Long> vehicleIds) {
        Date from = parse(startTime, false);
        Date to = parse(endTime, true);
        List<Long> wanted = vehicleIds == null || vehicleIds.isEmpty() ? new ArrayList<>(vehicles.keySet()) : vehicleIds;
        List<WarnlogCountModel> list = new ArrayList<>();
        for (Long vehicleId : wanted) {
            WarnlogCountModel model = new WarnlogCountModel();
            model.setVehicleId(vehicleId);
            model.setVehicleName(vehicleName(vehicleId));
            model.setCount((int) warnLogs.stream()
                    .filter(w -> vehicleId.equals(w.getVehicleId()) && within(w.getStartTime(), from, to)).count());
            list.add(model);
        }
        return list;
    }
}
