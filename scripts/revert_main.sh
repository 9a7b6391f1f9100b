#!/bin/bash
# 执行还原脚本: revert_main.sh <revert.sh>。环境变量 SUDO_PASSWORD 非空时以 sudo 执行 (保留环境变量)。
echo "$(date '+%Y-%m-%d %H:%M:%S') revert start"
if [ -n "$SUDO_PASSWORD" ]; then
    echo "$SUDO_PASSWORD" | sudo -S -E bash "$1"
else
    bash "$1"
fi
RC=$?
echo "$(date '+%Y-%m-%d %H:%M:%S') revert end, exit $RC"
