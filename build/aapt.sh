#!/usr/bin/env bash
# Run by the pom in generate-sources: puts the classes of each aar library on the class path
# (target/classes) and makes R and the resources package with Debian's aapt.
set -e
cd target
res=() pkgs=()
for aar in $(find aar -name '*.aar'); do
  dir=${aar%.aar}
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" || [ $? = 11 ]
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/*'
  done
  # the old support library's res clashes with androidx attributes; its classes are still needed
  case $aar in aar/com/android/support/* | aar/android/arch/*) continue ;; esac
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
mkdir -p android generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F android/resources.apk
