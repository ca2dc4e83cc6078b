#!/usr/bin/env bash
# Android steps Maven has no plugin for, run in the initialize phase (see pom.xml):
# unpack the AARs' classes into target/classes, rewrite Glide 3.7 to AndroidX fragments with jarjar,
# and let aapt (v1) build R.java and the resource table that Robolectric reads.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t="$top/target"
fw=/usr/share/android-framework-res/framework-res.apk
classes="$t/classes"
mkdir -p "$classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

stamp="$t/aar/.stamp"
if [ ! -f "$stamp" ] || [ "$top/pom.xml" -nt "$stamp" ]; then
	rm -rf "$t/aar"/*
	for a in "$t"/aars/*.aar; do
		d="$t/aar/$(basename "$a" .aar)"
		mkdir -p "$d"
		unzip -qo "$a" -d "$d"
		[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes"
		for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes"; done
	done
	# Glide 3.7.0 is built against the support library's Fragment types: point it at AndroidX.
	echo 'rule android.support.v4.app.** androidx.fragment.app.@1' > "$t/tools/glide-rules.txt"
	java -cp "$t/tools/*" org.pantsbuild.jarjar.Main process "$t/tools/glide-rules.txt" \
		"$t"/tools/glide-*.jar "$t/glide-androidx.jar"
	unzip -qo "$t/glide-androidx.jar" -d "$classes"
	touch "$stamp"
fi

res=() pkgs=()
for d in "$t"/aar/*/; do
	[ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
	p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
	[ -n "$p" ] && pkgs+=("$p")
done
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$top/src/main/AndroidManifest.xml" \
	-S "$top/src/main/res" "${res[@]}" "${assets[@]}" -I "$fw" -J "$t/generated-sources/r" \
	-F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.evvevia.industries24h
PROPS
