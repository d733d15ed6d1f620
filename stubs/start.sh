#!/bin/bash
# Starts the stand-ins for what the app talks to, all on loopback (safe to run again: what runs
# is left running):
# - MariaDB on 127.0.0.1:3307 (user roadtrak, password roadtrak), data in /tmp/roadtrak-stubs/db,
#   with the company databases of schema.sql;
# - StandIn.java: the query engine and registration server on port 88 and the TomTom geocoder
#   over TLS on port 443, its certificate trusted by /tmp/roadtrak-stubs/truststore.p12
#   (password changeit).
# The JVM that runs the app needs -Djdk.net.hosts.file=stubs/hosts and that trust store.
set -e
STUBS=$(cd "$(dirname "$0")" && pwd)
RUN=/tmp/roadtrak-stubs
mkdir -p $RUN

# Debian packages
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq >/dev/null
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

# MariaDB
DB="--no-defaults --datadir=$RUN/db --user=root --lower-case-table-names=1"
if [ ! -d $RUN/db/mysql ]; then
    mariadb-install-db $DB --auth-root-authentication-method=socket --skip-test-db >$RUN/install.log 2>&1
fi
if ! mariadb-admin --socket=$RUN/db.sock ping >/dev/null 2>&1; then
    setsid mariadbd $DB --socket=$RUN/db.sock --port=3307 --bind-address=127.0.0.1 \
        --pid-file=$RUN/db.pid --log-error=$RUN/db.log --sql-mode=NO_ENGINE_SUBSTITUTION \
        --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci </dev/null >/dev/null 2>&1 &
    for i in $(seq 60); do
        mariadb-admin --socket=$RUN/db.sock ping >/dev/null 2>&1 && break
        sleep 0.5
    done
fi
mariadb --socket=$RUN/db.sock <$STUBS/schema.sql

# Certificate for api.tomtom.com and the trust store that the app's JVM reads
if [ ! -f $RUN/truststore.p12 ]; then
    keytool -genkeypair -alias tomtom -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.tomtom.com \
        -ext SAN=dns:api.tomtom.com -keystore $RUN/server.p12 -storepass changeit >/dev/null 2>&1
    keytool -exportcert -alias tomtom -keystore $RUN/server.p12 -storepass changeit -file $RUN/server.crt >/dev/null 2>&1
    keytool -importcert -noprompt -alias tomtom -file $RUN/server.crt -keystore $RUN/truststore.p12 \
        -storepass changeit >/dev/null 2>&1
fi

# Query engine, registration server and geocoder
JAR=$HOME/.m2/repository/com/mysql/mysql-connector-j/8.0.33/mysql-connector-j-8.0.33.jar
[ -f $JAR ] || mvn -q dependency:get -Dartifact=com.mysql:mysql-connector-j:8.0.33 >/dev/null
if ! (exec 3<>/dev/tcp/127.0.0.1/88) 2>/dev/null; then
    setsid java -cp $JAR $STUBS/StandIn.java 88 443 $RUN/server.p12 changeit \
        jdbc:mysql://127.0.0.1:3307/ roadtrak roadtrak </dev/null >$RUN/standin.log 2>&1 &
    for i in $(seq 60); do
        (exec 3<>/dev/tcp/127.0.0.1/88) 2>/dev/null && break
        sleep 0.5
    done
fi
