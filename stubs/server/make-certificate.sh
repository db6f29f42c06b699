#!/bin/bash
# Makes the backend stand-in's self-signed certificate (for every host name in stubs/hosts) and a truststore
# holding it, with the JDK's keytool; run by Maven (generate-test-resources). Usage: make-certificate.sh <java.home> <dir>
set -e
keytool="$1/bin/keytool"; dir="$2"; hosts="$(dirname "$0")/../hosts"
[ -f "$dir/keystore.p12" ] && [ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"; rm -f "$dir/keystore.p12" "$dir/truststore.p12"
san=$(awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' "$hosts")ip:127.0.0.1
"$keytool" -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app-backend.example \
    -ext "SAN=$san" -keystore "$dir/keystore.p12" -storetype PKCS12 -storepass changeit
"$keytool" -exportcert -rfc -alias stub-server -keystore "$dir/keystore.p12" -storepass changeit -file "$dir/server.pem"
"$keytool" -importcert -noprompt -alias stub-server -file "$dir/server.pem" -keystore "$dir/truststore.p12" \
    -storetype PKCS12 -storepass changeit
