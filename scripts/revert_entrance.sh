#!/bin/bash
# 还原入口, 由 /system/revert 调用: revert_entrance.sh <revert_main.sh> <revert.sh>, sudo 密码在环境变量 SUDO_PASSWORD 中
# 在后台启动 revert_main.sh 后立即返回, 输出追加到备份目录下的 revert.log。
DIR="$(cd "$(dirname "$0")" && pwd)"
LOG_DIR="${BACKUP_DIR:-$DIR/backup}"
mkdir -p "$LOG_DIR"
nohup bash "$1" "$2" >> "$LOG_DIR/revert.log" 2>&1 < /dev/null &
