-- Seed data, applied at start by spring.sql.init after schema.sql (file encoding UTF-8).
-- Every row has a fixed ID and is written with INSERT IGNORE, so rows that already exist are
-- left as they are and the script is safe to run at every start.

-- Super-admin role. ROLE_TYPE 0 holds every permission and cannot be edited through the API.
INSERT IGNORE INTO `ROLE` (`ID`, `ROLENAME`, `ROLECODE`, `ROLE_TYPE`, `CREATE_TIME`) VALUES
    (1, '超级管理员', 'admin', 0, NOW());

-- Super-admin user admin, password admin123, stored as UserServiceImpl hashes it:
-- MD5 of salt "raltafen-dispatcher" followed by the password, one iteration, hex.
INSERT IGNORE INTO `USER` (`ID`, `USERNAME`, `PASSWORD`, `NICKNAME`, `PHONE_NO`, `OPEN`, `SUPER_ADMIN`, `REGISTER_TIME`) VALUES
    (1, 'admin', '5179acc57cc8668b4e053eb5e2ccef37', '超级管理员', NULL, 1, 1, NOW());

INSERT IGNORE INTO `USER_ROLE` (`ID`, `U_ID`, `R_ID`, `UPDATE_TIME`) VALUES
    (1, 1, 1, NOW());

-- First menus, one per MenuCodeEnum constant (DEFAULT, the fallback with an empty code, is not a menu).
INSERT IGNORE INTO `MENU_FIRST` (`ID`, `CODE`, `NAME`, `PRIORITY`) VALUES
    (1, 'dashboard', '首页', 1),
    (2, 'order', '任务管理', 2),
    (3, 'vehicle', '设备管理', 3),
    (4, 'domain', '工作区管理', 4),
    (5, 'map', '地图管理', 5),
    (6, 'group', '分组管理', 6),
    (7, 'analyze', '系统分析', 7),
    (8, 'log', '日志管理', 8),
    (9, 'user', '账号管理', 9),
    (10, 'role', '角色管理', 10);

-- One menu permission (PERMISSION_TYPE 0) per first menu, its code the menu code.
INSERT IGNORE INTO `PERMISSION` (`ID`, `PERMISSION_CODE`, `PERMISSION_TYPE`, `FIRST_MENU_ID`, `SECOND_MENU_ID`) VALUES
    (1, 'dashboard', 0, 1, NULL),
    (2, 'order', 0, 2, NULL),
    (3, 'vehicle', 0, 3, NULL),
    (4, 'domain', 0, 4, NULL),
    (5, 'map', 0, 5, NULL),
    (6, 'group', 0, 6, NULL),
    (7, 'analyze', 0, 7, NULL),
    (8, 'log', 0, 8, NULL),
    (9, 'user', 0, 9, NULL),
    (10, 'role', 0, 10, NULL);

-- The super-admin role linked to every permission (type 0 gets them all anyway).
INSERT IGNORE INTO `ROLE_PERMISSION` (`ID`, `R_ID`, `P_ID`, `UPDATE_TIME`) VALUES
    (1, 1, 1, NOW()),
    (2, 1, 2, NOW()),
    (3, 1, 3, NOW()),
    (4, 1, 4, NOW()),
    (5, 1, 5, NOW()),
    (6, 1, 6, NOW()),
    (7, 1, 7, NOW()),
    (8, 1, 8, NOW()),
    (9, 1, 9, NOW()),
    (10, 1, 10, NOW());

-- Action names of the @AddUserLog handlers, by request path (class mapping + method mapping).
INSERT IGNORE INTO `PATH_ACTION` (`ID`, `PATH`, `ACTION_NAME`) VALUES
    (1, '/login', '用户登录'),
    (2, '/mapManagement/uploadMap', '上传地图包'),
    (3, '/mapManagement/updateMap', '更新地图包'),
    (4, '/mapManagement/deleteMap', '删除地图'),
    (5, '/mapManagement/enableMap', '启用停用地图'),
    (6, '/mapManagement/mapBangdingDomain', '地图绑定区域'),
    (7, '/mapManagement/mapjieBangDomain', '地图解绑区域'),
    (8, '/order/makeOrder', '指定车辆下发任务'),
    (9, '/orderDispatch/makeOrder', '下发任务'),
    (10, '/orderDispatch/cancelOrderChain', '取消任务链'),
    (11, '/orderDispatch/cancelVehicleOrderChain', '取消车辆任务链'),
    (12, '/trafficManagement/releaseVehicleOccupiedSpots', '释放车辆交管点'),
    (13, '/vehicle/addVehicle', '添加车辆'),
    (14, '/vehicle/updateBindDomain', '更改车辆绑定区域'),
    (15, '/vehicle/updateVehicleState', '更改车辆状态'),
    (16, '/vehicle/order/finished', '完成行程');
