#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs that Maven copied into target/aar (without the classes
# that stubs/react replaces), makes R with
# Debian's aapt and builds the native library stand-ins of stubs/jni and stubs/gif.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/test-config/com/android/tools $T/jni

res_args=(); packages=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    x=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d $dest -x 'META-INF/*'
    done
    if [ $scope = main ] && [ -s "$x/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
      [ -d "$x/res" ] && res_args+=(-S "$x/res")
    fi
  done
done

# A class that a stand-in of stubs/react replaces is dropped from the unpacked library.
for f in $(cd stubs/react/java && find . -name '*.java'); do
  c=${f%.java}; rm -f "$T/classes/$c.class" "$T/classes/$c"\$*.class
done

# aapt v1 knows the attributes of framework-res (API 29) only: adapt the library copies.
aapt dump resources $FRAMEWORK | grep -o 'android:attr/[A-Za-z_]*' | sed 's|android:attr/||' | sort -u > $T/framework-attrs.txt
python3 build/clean_res.py $T/framework-attrs.txt $T/aar-x

extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r ${extra:+--extra-packages "$extra"} -F $T/resources.ap_

cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=tms.tw.publictransit.TaichungCityBus
PROPS

JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" stubs/jni/*.c -o $T/jni/libTaichungCityBus.so
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" stubs/gif/*.c -o $T/jni/libpl_droidsonroids_gif.so
