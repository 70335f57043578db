#!/usr/bin/env bash
# Run by the Maven build (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar/<scope>, puts their classes where javac and surefire
# see them, and packages the app's and the libraries' resources with Debian's aapt into
# target/app.apk, with the libraries' R classes in target/gen.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/target"
rm -rf unpacked gen
mkdir -p unpacked gen classes test-classes
res=() packages=()
for aar in aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  out=classes
  [ "$scope" = test ] && out=test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    unzip -qo "$jar" -d "$out"
  done
  if [ "$scope" != test ] && [ -d "$dir/res" ]; then
    # aapt v1 takes ids only as <item type="id" .../>.
    sed -i 's|<id name=|<item type="id" name=|g' "$dir"/res/values*/*.xml
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J gen -F app.apk
# src/main/java keeps these two R classes.
rm gen/com/lanriria/app/R.java gen/androidx/fragment/R.java
