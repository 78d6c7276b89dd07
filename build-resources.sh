#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path, links
# the app's and their resources with aapt into R classes and a resource apk, and tells Robolectric
# where that apk and the manifest are.
set -e
cd target
mkdir -p classes generated-sources/r test-classes/com/android/tools
res="-S ../src/main/res"
for aar in aar/*.aar; do
	dir=$aar.d
	unzip -qo $aar -d $dir
	[ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d classes
	if [ -d $dir/res ]; then
		# aapt 1 takes ids only as <item type="id"/>
		[ ! -f $dir/res/values/values.xml ] || sed -i 's/<id name=/<item type="id" name=/g' $dir/res/values/values.xml
		res="$res -S $dir/res"
	fi
done
packages=$(sed -n 's/.* package="\([^"]*\)".*/\1/p' aar/*.d/AndroidManifest.xml | paste -sd: -)
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk $res \
	-J generated-sources/r -F resources.apk --extra-packages $packages
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/resources.apk
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_custom_package=com.quatavo.spiritual.masters.daily
END
