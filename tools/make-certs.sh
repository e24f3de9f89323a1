#!/bin/sh
# Self-signed certificate for the stand-in clinic server (stubs/server), with the app's own host
# names as subjectAltNames, and a trust store holding it for the JVM that runs the app.
# usage: make-certs.sh OUTDIR
set -eu
D="$1"; P=changeit
mkdir -p "$D"
[ -f "$D/server.p12" ] && [ -f "$D/truststore.p12" ] && exit 0
rm -f "$D/server.p12" "$D/truststore.p12" "$D/server.cer"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=www.clinic-server.example" \
  -ext "SAN=dns:www.clinic-app.example,dns:www.clinic-server.example,dns:www.dental-app.example,dns:www.clinicserver.example,dns:www.clinic-host.example,dns:www.clinicws.example,dns:localhost,ip:127.0.0.1" \
  -keystore "$D/server.p12" -storetype PKCS12 -storepass "$P" -keypass "$P"
keytool -exportcert -alias server -keystore "$D/server.p12" -storepass "$P" -rfc -file "$D/server.cer"
keytool -importcert -noprompt -alias clinic-stand-in -file "$D/server.cer" \
  -keystore "$D/truststore.p12" -storetype PKCS12 -storepass "$P"
