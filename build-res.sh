#!/bin/sh
# Unpacks the AAR dependencies, puts their classes on the class path and runs aapt to make R.java
# and the resource package that Robolectric loads. Called by Maven in generate-sources.
set -e
target="$1"
base=$(dirname "$0")
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/tmp"
resdirs=""
packages=""
unpack() {
    list="$1"; dest="$2"
    [ -f "$list" ] || return 0
    for aar in $(tr ':' ' ' < "$list"); do
        case ":$(cat "$3" 2>/dev/null):" in *":$aar:"*) continue ;; esac
        name=$(basename "$aar" .aar)
        dir="$target/aars/$name"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -qo "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            case " $resdirs " in *" -S $dir/res "*) ;; *) resdirs="$resdirs -S $dir/res" ;; esac
        fi
        if [ -s "$dir/R.txt" ]; then
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            case ":$packages:" in *":$pkg:"*) ;; *) packages="${packages:+$packages:}$pkg" ;; esac
        fi
    done
}
unpack "$target/aars-compile.txt" "$target/classes" /dev/null
# test-only AARs go to the test classes; the compile ones are unpacked above
unpack "$target/aars-test.txt" "$target/test-classes" "$target/aars-compile.txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $resdirs \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
