#!/bin/sh
# Android resources for the Maven build: unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path (target/classes), and runs Debian's aapt to make
# R (for the app, for every package whose R the code names, and for each AAR) and the resource
# package that Robolectric loads (named in com/android/tools/test_config.properties).
set -e
target=$PWD/target
out=$target/android
mkdir -p "$target/classes" "$out/gen" "$target/test-classes/com/android/tools"
libres=""
packages="app.survey:resources:m8"
for aar in "$target"/aar/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt1 takes ids declared as items only
    find "$dir" -path '*/res/values*' -name '*.xml' -exec \
        sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        # Kotlin finds a library's top-level functions through its module file
        [ -f "$jar" ] && unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
    done
    [ -d "$dir/res" ] && libres="$libres -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $libres \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/gen" -F "$out/app.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.selbero.azimov
PROPS
