#!/usr/bin/env bash
# Stand-in SMTPS server for runs of the email command line on this machine. It is not part of the
# project: it fetches GreenMail (com.icegreen:greenmail-standalone) from Maven Central and starts it
# with SMTPS on 127.0.0.1:465, the port that JavaMail uses for smtps, and IMAP on 127.0.0.1:3143 to
# read back what arrived. It knows one user, sender@example.com with the password secret, who logs
# in with the email address. The client trusts the server through target/truststore.p12, made from
# the certificate inside the GreenMail jar. Port 465 needs root.
set -euo pipefail
cd "$(dirname "$0")"
VERSION=1.6.15
JAR=target/greenmail-standalone-$VERSION.jar

if [ ! -f "$JAR" ]; then
    mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:$VERSION -DoutputDirectory=target
fi
if [ ! -f target/truststore.p12 ]; then
    unzip -o -q -d target "$JAR" greenmail.p12
    keytool -exportcert -alias greenmail -keystore target/greenmail.p12 -storepass changeit -file target/greenmail.crt
    keytool -importcert -noprompt -alias greenmail -file target/greenmail.crt -keystore target/truststore.p12 \
        -storetype PKCS12 -storepass changeit
fi

exec java -Dgreenmail.smtps.hostname=127.0.0.1 -Dgreenmail.smtps.port=465 \
    -Dgreenmail.imap.hostname=127.0.0.1 -Dgreenmail.imap.port=3143 \
    -Dgreenmail.users=sender:secret@example.com -Dgreenmail.users.login=email \
    -Dgreenmail.verbose -jar "$JAR"
