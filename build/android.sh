#!/usr/bin/env bash
# Puts the AndroidX AARs' classes on the class paths and makes R with Debian's aapt (run by Maven).
set -e
t=$PWD/target x=$PWD/target/aar/x
rm -rf $x $t/generated-sources/r && mkdir -p $x/ids/values $t/generated-sources/r $t/classes $t/test-classes
res=() packages=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for aar in $t/aar/$scope/*.aar; do
    d=$x/$(basename "$aar" .aar)
    mkdir -p $d && (cd $d && jar xf "$aar")
    [ -f $d/classes.jar ] && (cd $out && jar xf $d/classes.jar && rm -rf META-INF)
    if [ $scope = main ] && [ -d $d/res ]; then
      find $d/res -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
      res+=(-S $d/res)
      packages+=($(sed -n -E 's/.*package="([^"]+)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
  done
done
# library layouts use @id/x before the @+id/x that makes it, which aapt v1 reads in one pass
{ echo '<resources>'
  cat $x/*/res/layout*/*.xml | grep -oE '@\+id/[A-Za-z0-9_]+' | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > $x/ids/values/ids.xml
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -S $x/ids -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
