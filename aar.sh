#!/bin/bash
# exec-maven-plugin runs this at generate-sources, after dependency:copy-dependencies put the AARs
# in target/aar: unpack them, put their classes (and libs/*.jar) into target/classes, compile app +
# library resources with aapt v1 into target/res.apk and R.java (one R per library package) in
# target/gen, and tell Robolectric where the apk is (com/android/tools/test_config.properties).
set -e
T=$PWD/target C=$PWD/target/classes S= P= A=
mkdir -p $C/com/android/tools $T/gen
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d; rm $a  # rm: no stale AARs after a version change
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $C; done
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
# Mini-Jetifier: SmartRefreshLayout 2.0.x on Central is built on the old support library; rewrite
# its class references in each class file's constant pool (UTF8 entries, length-prefixed).
grep -rlE 'android/support/(annotation|design|v7|v4/(view|widget|content|app/Fragment))' $C |
xargs -r perl -0777 -i -pe 'my ($p, $o, $n) = (10, substr($_, 0, 10), unpack("n", substr($_, 8, 2)));
  for (my $i = 1; $i < $n; $i++) { my $t = ord substr($_, $p, 1);
    if ($t == 1) { my $s = substr($_, $p + 3, unpack("n", substr($_, $p + 1, 2))); $p += 3 + length $s;
      for ($s) { s#android/support/annotation/#androidx/annotation/#g;
        s#android/support/v4/view/ViewPager#androidx/viewpager/widget/ViewPager#g;
        s#android/support/v4/(view|widget|content)/#androidx/core/$1/#g;
        s#android/support/v4/app/Fragment#androidx/fragment/app/Fragment#g;
        s#android/support/v7/widget/RecyclerView#androidx/recyclerview/widget/RecyclerView#g;
        s#android/support/design/widget/AppBarLayout#com/google/android/material/appbar/AppBarLayout#g;
        s#android/support/design/widget/CoordinatorLayout#androidx/coordinatorlayout/widget/CoordinatorLayout#g }
      $o .= pack("Cn", 1, length $s) . $s; next }
    my $l = 1 + (0,0,0,4,4,8,8,2,2,4,4,4,4,0,0,3,2,4,4,2,2)[$t]; $o .= substr($_, $p, $l); $p += $l;
    $i++ if $t == 5 || $t == 6 }
  $_ = $o . substr($_, $p)'
# aapt v1 lacks aapt2's <id name=> shorthand, rejects format= on re-declared android: attrs
# and forward "@id/" references inside one layout.
find $T/aar -path '*/res/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g;
  s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/"@id\//"@+id\//g' {} +
[ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F $T/res.apk -J $T/gen
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/src/main/AndroidManifest.xml $T/res.apk \
  > $C/com/android/tools/test_config.properties
