#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, links the resources with Debian's
# aapt (R for com.jalriro and every library package, and the resource apk), writes BuildConfig,
# copies the sources that are built (all of src/main/java but build/not-built.txt) and builds the
# stand-ins' native libraries.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=${1:-$root/target}
not_built=${2:-$root/build/not-built.txt}
framework=/usr/share/android-framework-res/framework-res.apk
# Maven copies the current AARs to $t/aar before each run; they are dropped after it.
trap 'rm -rf "$t/aar"' EXIT
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r" "$t/native" "$t/test-config"

# 1. AARs: classes on the class path (merged into target/classes), res linked below.
res_args=()
packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$t/classes" && jar xf "$j" && rm -f META-INF/MANIFEST.MF META-INF/*.SF META-INF/*.RSA)
    done
    # Values in the forms aapt v1 reads (build/aapt_values.py).
    [ -d "$dir/res" ] && find "$dir/res" \( -path '*/res/values*' -o -path '*/res/layout*' \) -name '*.xml' -exec python3 "$root/build/aapt_values.py" {} +
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 2. Resources: R.java for com.jalriro and the library packages, and the resource apk.
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# core reads ColorStateListItem_android_lStar, which aapt v1 can't declare: the same index as lStar.
grep -rl 'ColorStateListItem_lStar' "$t/generated-sources/r" | xargs -r sed -i -E \
  's/^(\s*public static int ColorStateListItem_lStar\s*=\s*([0-9]+);)/\1\n    public static int ColorStateListItem_android_lStar=\2;/'
# The first commit's R classes of cubi.casa.cubicapture and com.microsoft.azure.android stand for
# their packages' R.
rm -f "$t/generated-sources/r/cubi/casa/cubicapture/R.java" "$t/generated-sources/r/com/microsoft/azure/android/R.java"

# 3. BuildConfig.
mkdir -p "$t/generated-sources/r/com/jalriro"
cat > "$t/generated-sources/r/com/jalriro/BuildConfig.java" <<JAVA
package com.jalriro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalriro";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean enableFirebasePerformance = true;
  public static final boolean enableFirebaseAnalytics = true;
  public static final boolean enableFirebaseCrashlytics = true;
}
JAVA

# 4. Sources that are built: everything under src/main/java but the list of files not built yet.
rm -rf "$t/built-src"; cp -r "$root/src/main/java" "$t/built-src"
(cd "$t/built-src" && sed -e '/^#/d' -e '/^$/d' "$not_built" | xargs -r rm -f)

# 5. Robolectric's view of the app.
mkdir -p "$t/test-config/com/android/tools"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.jalriro
PROPS

# 6. The stand-ins' native libraries (stubs/native/*.c, one library each).
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in "$root"/stubs/native/*.c; do
  [ -f "$c" ] || continue
  lib=$t/native/lib$(basename "$c" .c).so
  if [ ! -f "$lib" ] || [ "$c" -nt "$lib" ]; then
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$lib" "$c"
  fi
done
