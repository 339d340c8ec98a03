#!/bin/sh
# Run by Maven: AAR classes -> target/classes; app+AAR res -> aapt v1 -> R.java, resources.ap_; native stand-in -> target/native
set -eu
A=target/aar
rm -rf $A target/generated-sources/r target/resources.ap_ && mkdir -p $A target/classes target/generated-sources/r
for f in $(tr ':' ' ' < target/aars.txt); do
  d=$A/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
  done
done
# make AAPT2-era AAR resources acceptable to aapt v1 (Android 10):
rm -rf $A/*/res/*-v3[0-9]*  # API 31 attrs/colors
sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s#@macro/\1\\b#\2#g|p' $A/*/res/values/values.xml > $A/macros.sed
grep -rl '@macro/' $A/*/res | xargs -r sed -i -f $A/macros.sed
sed -i -e '/<macro /d' -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's|<dimen name="\([^"]*\)">\([^<]*%\)</dimen>|<item name="\1" type="dimen">\2</item>|g' \
  -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' $A/*/res/values*/*.xml
sed -i 's/"@id\//"@+id\//g' $A/*/res/layout*/*.xml
pkgs=$(for d in $A/*/; do if [ -s "$d/R.txt" ]; then sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"; fi; done | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  $(for r in $A/*/res; do printf ' -S %s' "$r"; done) \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs:unnamed" \
  -J target/generated-sources/r -F target/resources.ap_ > target/aapt.log 2>&1 || { cat target/aapt.log; exit 1; }
# the native engine stand-in (stubs/native), loaded through java.library.path
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o target/native/libpf_gles30.so stubs/native/*.c -lm
cp target/native/libpf_gles30.so target/native/libpf_gles32.so
gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o target/native/libpanoramacalc_nativelib.so stubs/native/old/*.c -lm
