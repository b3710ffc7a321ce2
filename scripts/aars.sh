#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies (copied to target/aars by the pom) so that javac and
# Robolectric see their classes, and links the app's resources with theirs through Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/vpi-src
res=() pkgs=()
for f in $T/aars/*.aar $T/aars/*.apklib; do
  [ -e "$f" ] || continue
  name=$(basename "${f%.*}")
  d=$T/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' || true; }
    case "$f" in
      *.aar) for j in "$d"/libs/*.jar; do [ -e "$j" ] && { unzip -qo "$j" -d $T/classes -x 'META-INF/*' || true; }; done ;;
    esac
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# viewpagerindicator: only the three sources the app uses compile against API 35
vpi=$T/aar/com.viewpagerindicator.library/src/com/viewpagerindicator
mkdir -p $T/vpi-src/com/viewpagerindicator
for c in CirclePageIndicator PageIndicator IconPagerAdapter; do
  cp "$vpi/$c.java" $T/vpi-src/com/viewpagerindicator/
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" \
  -F $T/resources.ap_
# the app keeps its own Manifest.java mirror of the custom permission
rm -f $T/generated-sources/r/com/ixronor/lianqin/Manifest.java
