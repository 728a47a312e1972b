#!/usr/bin/env bash
# Links the app's resources with those of its AARs through Debian's aapt: R.java for the app and
# each library package, and the resource apk that Robolectric reads (test_config.properties).
# Each AAR's classes.jar is unpacked into target/classes, so javac and the tests see it.
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aar gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" target/classes
res=() packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    [ "$aar" -nt "$dir" ] && rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*' 2>/dev/null || true
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview.R is in src/main/java with ids pinned by res/values/public.xml
    [ -n "$package" ] && [ "$package" != androidx.cardview ] && packages+=("$package")
    if [ -d "$dir/res" ]; then
        # aapt 1 takes ids declared as <item type="id">, not as top-level <id> tags
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$gen" -F target/resources.ap_
