#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the AARs
# that the build copied to target/aars: their classes go to target/classes (androidx.test ones,
# which Robolectric brings, to target/test-classes). Then aapt builds R.java for the app and each
# library package, and the resource apk that Robolectric's binary resource mode reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets"

res=()
pkgs=()
# A library's resources come before those of the libraries it depends on.
for name in com.android.support.appcompat-v7 com.android.support.recyclerview-v7 \
        com.android.support.coordinatorlayout com.android.support.support-compat; do
    res+=(-S "$t/aar/$name/res")
done
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -qo "$aar" -d "$dir"
    out=$t/classes
    case $name in androidx.test*) out=$t/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    case $name in androidx.test*) continue ;; esac
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for ((i = ${#res[@]} - 1; i > 0; i -= 2)); do
    [ -d "${res[i]}" ] || unset 'res[i]' 'res[i-1]'
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$t/assets
android_resource_apk=$base/$t/resources.ap_
android_custom_package=talsavel.sketchphotoart.technology
PROPS
