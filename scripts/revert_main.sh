#!/bin/bash
# 执行还原脚本: revert_main.sh <sudo 密码> <revert.sh>。给了 sudo 密码时以 sudo 执行 (保留环境变量)。
echo "$(date '+%Y-%m-%d %H:%M:%S') revert start"
if [ -n "$1" ]; then
    echo "$1" | sudo -S -E bash "$2"
else
    bash "$2"
fi
RC=$?
echo "$(date '+%Y-%m-%d %H:%M:%S') revert end, exit $RC"
