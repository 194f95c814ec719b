#!/bin/bash
# unpack AAR classes into target/classes, generate R for app + libraries, build resource apk
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r
res=(-S src/main/res); pk=()
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -oq $a -d $d
  [ -f $d/classes.jar ] && unzip -oq $d/classes.jar -d $T/classes
  case $d in */androidx.*) ;; *) if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then res+=(-S $d/res); fi;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk+=($p)
done
pk+=(com.garlaza.cloudvisual)
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages "$extra"
