#!/bin/bash
# 备份数据库: 导出到 BACKUP_DIR (默认本目录下 backup/) 中的 <库名>-<时间>.sql。
# 数据库连接默认与 application.properties 一致, 可用环境变量 DB_HOST DB_PORT DB_NAME DB_USER DB_PASSWORD 覆盖。
DIR="$(cd "$(dirname "$0")" && pwd)"
DB_NAME="${DB_NAME:-dispatch}"
BACKUP_DIR="${BACKUP_DIR:-$DIR/backup}"
export MYSQL_PWD="${DB_PASSWORD:-}"
mkdir -p "$BACKUP_DIR" || exit 1
FILE="$BACKUP_DIR/$DB_NAME-$(date +%Y%m%d-%H%M%S).sql"
mariadb-dump -h "${DB_HOST:-127.0.0.1}" -P "${DB_PORT:-3306}" -u "${DB_USER:-root}" \
    --single-transaction "$DB_NAME" > "$FILE" || exit 1
echo "$FILE"
