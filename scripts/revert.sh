#!/bin/bash
# 还原数据库: 载入 BACKUP_DIR (默认本目录下 backup/) 中最新的备份。连接设置同 backup.sh。
DIR="$(cd "$(dirname "$0")" && pwd)"
DB_NAME="${DB_NAME:-dispatch}"
BACKUP_DIR="${BACKUP_DIR:-$DIR/backup}"
export MYSQL_PWD="${DB_PASSWORD:-}"
FILE="$(ls -t "$BACKUP_DIR/$DB_NAME"-*.sql 2>/dev/null | head -n 1)"
if [ -z "$FILE" ]; then
    echo "no backup of $DB_NAME in $BACKUP_DIR" >&2
    exit 1
fi
mariadb -h "${DB_HOST:-127.0.0.1}" -P "${DB_PORT:-3306}" -u "${DB_USER:-root}" "$DB_NAME" < "$FILE" || exit 1
echo "$FILE"
