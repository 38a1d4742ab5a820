/*
 * Takes a work order record sent from a mobile device and writes it into the server's work order
 * business objects. canIgnoreMboAttribute keeps some fields out of the generic attribute copy, and
 * applyMboChanges sets those fields itself: site, a generated number for new rows, parent mapping,
 * release text, status and owner. applyChangesAfterSave then runs a fixed sequence. It cleans up
 * duplicate primary multi-asset rows, handles the failure report, attribute updates and asset
 * moves, then downtime reports and meter readings, saving the work order's transaction after most
 * steps. failrepLevels caches how many failure code levels the mobile record defines, and
 * getMboSet picks a change or release set from the translated work order class.
 */
package com.branovia.mobile.appservice.mobilewo;

import com.branovia.mobile.service.AbstractDataTransactionHandler;
import com.branovia.mobile.service.MobileAppMasterMboAttributeInfo;
import com.branovia.mobile.service.MobileAppMasterMboInfo;
import com.branovia.mobile.service.MobileAppMbo;
import com.branovia.mobile.service.MobileAppMboOrder;
import com.branovia.mobile.service.MobileUserInfo;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.virtual.DowntimeReport;
import psdi.app.workorder.MultiAssetLocCIRemote;
import psdi.app.workorder.WO;
import psdi.app.workorder.WOChange;
import psdi.app.workorder.WORelease;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Handler for work order records passed in by the mobile work order service bean. It holds that
 * bean and a lazily computed count of failure levels, so one instance carries that count across
 * calls.
 */
public class WODataHandler extends AbstractDataTransactionHandler
{
    /**
     * Used only in applyChangesAfterSave: it supplies the ordered downtime and meter reading
     * dependents and copies each downtime record onto its new report row.
     */
    MobileWOServiceBean woservicebean = null;
    /**
     * A value of -1 means not yet counted. getFailRepLevels fills it on first use and then reuses
     * it, so a later master info with different FAILURECODE attributes is ignored unless
     * setFailRepLevels is called again.
     */
    public int failrepLevels = -1;

    /**
     * Only stores the bean; the failure level count stays -1 until first needed.
     */
    public WODataHandler(MobileWOServiceBean mywoservicebean) throws MXException, RemoteException
    {
        woservicebean = mywoservicebean;
    }

    /**
     * Returns true for the attributes that are not copied generically, because they are set directly
     * or handled separately.
     * 
     * @param masterMboInfo
     * @param mobileappmasterMboAttributeInfo
     * @param mobileAppMbo
     * @param mbo
     */
    public boolean canIgnoreMboAttribute(MobileAppMasterMboInfo masterMboInfo, MobileAppMasterMboAttributeInfo mobileappmasterMboAttributeInfo,
            MobileAppMbo mobileAppMbo, MboRemote mbo) throws MXException, RemoteException
    {

        // The failure report's flag and the values the device last saw only carry a change to
        // the server (applyChangesAfterSave applies it); the record does not keep them.
        if (mobileappmasterMboAttributeInfo.getName().equals("FAILUREREPORTCHANGED")
                || mobileappmasterMboAttributeInfo.getName().startsWith("ORIG_"))
        {
            return true;
        }

        // WONUM is set directly.
        if (mobileappmasterMboAttributeInfo.getName().equals("WONUM"))
        {
            return true;
        }

        // SITEID is set directly.
        if (mobileappmasterMboAttributeInfo.getName().equals("SITEID"))
        {
            return true;
        }

        // STATUS is never copied; a status change arrives in NEWSTATUS and goes through
        // changeStatus in applyMboChanges.
        if (mobileappmasterMboAttributeInfo.getName().equals("STATUS"))
        {
            return true;
        }


        if (mobileappmasterMboAttributeInfo.getName().equals("HISTORYFLAG"))
        {
            return true;
        }

        // WOCLASS is only read, never written. applyMboChanges and getMboSet translate it to
        // decide on release fields and on which set to open.
        if (mobileappmasterMboAttributeInfo.getName().equals("WOCLASS"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("WARRANTYEXIST"))
        {
            return true;
        }

        // OWNER and OWNERGROUP are taken instead from NEWOWNER and NEWOWNERGROUP, and only when
        // those are non-empty.
        if (mobileappmasterMboAttributeInfo.getName().equals("OWNER"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("OWNERGROUP"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("CLASSSTRUCTURE_HIERARCHYPATH"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("CLASSSTRUCTURE_DESCRIPTION"))
        {
            return true;
        }

        // The release text fields and their long descriptions are written by applyMboChanges only
        // when the translated class is RELEASE, so other classes never touch them.
        if (mobileappmasterMboAttributeInfo.getName().equals("RELEASEPOLICIES"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("RELEASEPOLICIES_LONGDESCRIPTION"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("RELEASEDESIGN"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("RELEASEDESIGN_LONGDESCRIPTION"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("BUILDPROCEDURES"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("BUILDPROCEDURES_LONGDESCRIPTION"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("FILESINRELEASE"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("FILESINRELEASE_LONGDESCRIPTION"))
        {
            return true;
        }

        // FAILURECODE, REMARKENTERDATE and REMARKDESC are written only by processMoveSwap, and
        // only after canOverrideFailureCode confirms the server values still match the device's
        // ORIG_ copies.
        if (mobileappmasterMboAttributeInfo.getName().equals("FAILURECODE"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("REMARKENTERDATE"))
        {
            return true;
        }

        if (mobileappmasterMboAttributeInfo.getName().equals("REMARKDESC"))
        {
            return true;
        }

        // WOISSWAP and CLASSSTRUCTUREID are set directly at the top of applyMboChanges with an
        // explicit access flag.
        if (mobileappmasterMboAttributeInfo.getName().equals("WOISSWAP"))
        {
            return true;
        }
        if (mobileappmasterMboAttributeInfo.getName().equals("CLASSSTRUCTUREID"))
        {
            return true;
        }
        // PARENT holds the device-side number of the parent, which applyMboChanges maps to the
        // server number through the user headers.
        if (mobileappmasterMboAttributeInfo.getName().equals("PARENT"))
        {
            return true;
        }
        // Any other name falls through to the generic copy. The match uses equals, so it is exact
        // and case-sensitive.
        return false;
    }

    /**
     * Do the mbo changes on the work order from the mobilewo.
     * 
     * @param mobilewo
     * @param mobilewoinfo
     * @param mbo
     * 
     */
    public void applyMboChanges(MobileAppMbo mobilewo, MobileAppMasterMboInfo mobilewoinfo, MboRemote mbo)
            throws MXException, RemoteException
    {
        // SITEID is set before the WONUM key is generated, and with NOACCESSCHECK, so it is
        // written even where the caller's access would block it.
        mbo.setValue("SITEID", mobilewo.getStringValue("SITEID"), Mbo.NOACCESSCHECK);
        // The flag value 9L is passed as-is for both fields.
        mbo.setValue("WOISSWAP", mobilewo.getStringValue("WOISSWAP"), 9L);
        mbo.setValue("CLASSSTRUCTUREID", mobilewo.getStringValue("CLASSSTRUCTUREID"), 9L);


        // this is to make sure when a work order is added, a autokey is set on the main work order number
        // field
        MboValue mbovalue = ((Mbo) mbo).getMboValue("wonum");
        // Only a row whose WONUM is still null and writable gets a number, which in practice means
        // a newly added work order. Existing rows keep theirs.
        if ((mbovalue.isNull()) && ((mbovalue.isReadOnly()) == false))
        {
            // These flags record which metadata this method itself filled in, so that only those
            // entries are put back after autoKey and any configured autokey name or default is
            // left alone.
            boolean setAutoKeyNameToframework = false;
            boolean setDefaultValueToAutoKey = false;
            // With no configured autokey name, the counter is chosen by type: WORKORDERNUM by
            // default, CHANGENUM for WOChange, RELEASENUM for WORelease. The release check runs
            // last, so it wins if both types match.
            if ((mbovalue.getMboValueInfo().getAutoKeyName() == null) || mbovalue.getMboValueInfo().getAutoKeyName().equals(""))
            {
                String autoKeyName = "WORKORDERNUM";
                // if it is a change object, then autokey the change number
                if (mbo instanceof WOChange)
                {
                    autoKeyName = "CHANGENUM";
                }
                // if it is a release object, then autokey the release number
                if (mbo instanceof WORelease)
                {
                    autoKeyName = "RELEASENUM";
                }
                // This changes the field's metadata, not just this value, so it is reverted at 238
                // once the key exists.
                mbovalue.getMboValueInfo().setAutoKeyName(autoKeyName);
                setAutoKeyNameToframework = true;
            }
            if ((mbovalue.getMboValueInfo().getDefaultValue() == null) || mbovalue.getMboValueInfo().getDefaultValue().equals(""))
            {
                // The &AUTOKEY& default is what makes autoKey draw the next value from the chosen
                // counter rather than leave the field empty.
                mbovalue.getMboValueInfo().setDefaultValue("&AUTOKEY&");
                setDefaultValueToAutoKey = true;
            }
            mbovalue.autoKey();
            if (setAutoKeyNameToframework)
            {
                // The name is reset to null rather than to the earlier value, so an empty-string
                // name becomes null after this call.
                mbovalue.getMboValueInfo().setAutoKeyName(null);
            }
            if (setDefaultValueToAutoKey)
            {
                mbovalue.getMboValueInfo().setDefaultValue(null);
            }
        }
        // The device's own WONUM is recorded as a header that maps to the server WONUM. A record
        // whose PARENT is that device number can then be linked. For example, if the device sends
        // WONUM M-1 and the server assigns 1042, a child with PARENT M-1 gets 1042.
        MobileUserInfo mobileuserinfo = getMobileUserInfo();
        if (mobileuserinfo != null)
        {
            Enumeration enumeration = mobileuserinfo.getHeaderNames();
            // All existing headers are copied into a new table before adding this one, so mappings
            // made earlier for other records are kept. Hashtable rejects nulls, so every header
            // value and this WONUM must be non-null.
            Hashtable hashtable = new Hashtable();
            while (enumeration.hasMoreElements())
            {
                String s = enumeration.nextElement().toString();
                hashtable.put(s, mobileuserinfo.getHeaderValue(s));
            }
            hashtable.put(mobilewo.getStringValue("WONUM"), mbo.getString("WONUM"));
            mobileuserinfo.setHeaders(hashtable);
            // handle parent mapping
            if ((mobilewo.getStringValue("PARENT") != null) && (!mobilewo.getStringValue("PARENT").equals(
                    "")) && (mbo.toBeAdded()))
            {
                // Only rows being added get the mapped parent; an existing work order keeps its
                // server parent even if the device sends one.
                mbo.setValue("PARENT", mobileuserinfo.getHeaderValue(mobilewo.getStringValue("PARENT")),
                        11L);
            }
        }

        // The device sends the display value of WOCLASS, so it is translated to the internal value
        // before comparing with RELEASE.
        if (MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS",
                mobilewo.getStringValue("WOCLASS")).equals("RELEASE"))
        {
            mbo.setValue("RELEASEPOLICIES", mobilewo.getStringValue("RELEASEPOLICIES"));
            mbo.setValue("RELEASEPOLICIES_LONGDESCRIPTION",
                    mobilewo.getStringValue("RELEASEPOLICIES_LONGDESCRIPTION"));
            mbo.setValue("RELEASEDESIGN", mobilewo.getStringValue("RELEASEDESIGN"));
            mbo.setValue("RELEASEDESIGN_LONGDESCRIPTION",
                    mobilewo.getStringValue("RELEASEDESIGN_LONGDESCRIPTION"));
            mbo.setValue("BUILDPROCEDURES", mobilewo.getStringValue("BUILDPROCEDURES"));
            mbo.setValue("BUILDPROCEDURES_LONGDESCRIPTION",
                    mobilewo.getStringValue("BUILDPROCEDURES_LONGDESCRIPTION"));
            mbo.setValue("FILESINRELEASE", mobilewo.getStringValue("FILESINRELEASE"));
            mbo.setValue("FILESINRELEASE_LONGDESCRIPTION",
                    mobilewo.getStringValue("FILESINRELEASE_LONGDESCRIPTION"));
        }

        // An empty string, not null, means no status change; getStringValue must return non-null
        // here for equals to work.
        if (!mobilewo.getStringValue("NEWSTATUS").equals(""))
        {
            // Each ALLASSET row's performmoveto is saved by index and cleared, so changeStatus
            // runs with no moves pending. The moves are carried out later by moveAllAssets in
            // applyChangesAfterSave for COMP or CLOSE.
            MboSetRemote mboset = mbo.getMboSet("ALLASSET");
            int icount = mboset.count();
            // The count is taken once. Restoring by index assumes changeStatus leaves the same
            // rows at the same positions in this set.
            boolean[] bSaveMoveTo = new boolean[icount];

            // suspend the move flags while the status changes, then restore them
            for (int i = 0; i < icount; i++)
            {
                bSaveMoveTo[i] = mboset.getMbo(i).getBoolean("performmoveto");
                mboset.getMbo(i).setValue("performmoveto", false);
            }

            ((StatefulMboRemote) mbo).changeStatus(mobilewo.getStringValue("NEWSTATUS"),
                    mobilewo.getDateValue("NEWSTATUSASOFDATE"), mobilewo.getStringValue("NEWSTATUSMEMO"));

            ((WO) mbo).setRelatedMboEditibility("LABTRANS");
            ((WO) mbo).setRelatedMboEditibility("TOOLTRANS");
            ((WO) mbo).setRelatedMboEditibility("MATUSETRANS");

            // Puts back each row's original performmoveto flag after the status change and the
            // editability updates.
            for (int i = 0; i < icount; i++)
            {
                mboset.getMbo(i).setValue("performmoveto", bSaveMoveTo[i]);
            }
        }
        // An empty NEWOWNER leaves the owner unchanged, so the device can assign an owner but
        // cannot clear one this way. NEWOWNERGROUP below works the same way.
        if (!mobilewo.getStringValue("NEWOWNER").equals(""))
        {
            mbo.setValue("owner", mobilewo.getStringValue("NEWOWNER"), Mbo.NOACCESSCHECK);
        }
        if (!mobilewo.getStringValue("NEWOWNERGROUP").equals(""))
        {
            mbo.setValue("ownergroup", mobilewo.getStringValue("NEWOWNERGROUP"),
                    Mbo.NOACCESSCHECK);
        }
    }

    /**
     * Does nothing; the work order changes are made in applyMboChanges and applyChangesAfterSave.
     */
    public void applyChanges(MobileAppMbo mbo, MobileAppMasterMboInfo mboInfo, MboRemote mboRemote)
            throws MXException, RemoteException
    {
    }


    /**
     * Does nothing before the save; post-save work is in applyChangesAfterSave.
     */
    public void applyChangesBeforeSave(MobileAppMbo mobileAppMbo, MobileAppMasterMboInfo mobileAppMboInfo,
            MboRemote mboRemote) throws MXException, RemoteException
    {

    }


    /**
     * This method will remove any duplicate AUTOATTRUPDATE records (if any exist) given the passed MboRemote
     * (could be asset, location, or ci).
     * 
     * @param mbo
     * @throws RemoteException
     * @throws MXException
     */
    private void removeAttrUpdateDups(MboRemote mbo) throws MXException, RemoteException
    {
        // Maps each attribute key to the latest row seen for it, so whichever row is stored last
        // for a key survives.
        Map<String, MboRemote> rowMap = new HashMap<String, MboRemote>();
        // The relation is chosen from the first non-empty of ASSETNUM, LOCATION and CINUM, in that
        // order. If all three are empty the name stays empty and is still passed to getMboSet.
        String setName = "";
        if (!mbo.getString("ASSETNUM").equals(""))
        {
            setName = "ASSETAUTOATTRUPDATE";
        }
        else if (!mbo.getString("LOCATION").equals(""))
        {
            setName = "LOCAUTOATTRUPDATE";
        }
        else if (!mbo.getString("CINUM").equals(""))
        {
            setName = "CIAUTOATTRUPDATE";
        }
        MboSetRemote set = mbo.getMboSet(setName);
        // Ordering by AUTOATTRUPDATEID and resetting makes the scan run from lowest to highest id.
        // For example, with ids 5 and 9 sharing a key, 5 is deleted and 9 kept.
        set.setOrderBy("AUTOATTRUPDATEID");
        set.reset();
        // Mark any rows that are duplicates for deletion
        MboSetEnumeration setEnum = new MboSetEnumeration(set);
        while (setEnum.hasMoreElements())
        {
            MboRemote multimbo = setEnum.nextMbo();
            String assetnum = multimbo.getString("ASSET");
            String location = multimbo.getString("LOCATION");
            String cinum = multimbo.getString("CINUM");
            String attribute = multimbo.getString("ATTRIBUTE");

            // Two rows count as duplicates only when asset, location, CI and attribute all match
            // as strings.
            String rowKey = MessageFormat.format("ASSET={0},LOCATION={1},CI={2},ATTRIBUTE={3}", assetnum,
                    location, cinum, attribute);


            // The earlier row for this key is marked for deletion, and the current row takes its
            // place in the map at 380.
            if (rowMap.containsKey(rowKey))
            {
                // delete the old duplicate and keep the newest dup in the set
                rowMap.get(rowKey).delete(11L);
                rowMap.remove(rowKey);
            }

            rowMap.put(rowKey, multimbo);
        }
    }

    /**
     * Applies the failure report changes and processes the asset, location and ci attribute updates of the
     * multi asset records.
     * 
     * @param mobilewo
     * @param mobilewoinfo
     * @param mbo
     * @throws RemoteException
     * @throws MXException
     */
    private void processMoveSwap(MobileAppMbo mobilewo, MobileAppMasterMboInfo mobilewoinfo,
            MboRemote mbo) throws MXException, RemoteException
    {
        // Failure fields are touched only when the device flags a failure report change.
        if (mobilewo.getBooleanValue("FAILUREREPORTCHANGED"))
        {
            // If someone changed the failure data on the server since the device read it, an
            // MXApplicationException (mobilewox, failurereportexists) is thrown. Nothing after
            // this point in the after-save sequence runs.
            if (canOverrideFailureCode(mobilewo, mobilewoinfo, mbo))
            {
                mbo.setValue("FAILURECODE", mobilewo.getStringValue("FAILURECODE"));
                mbo.setValue("REMARKENTERDATE", mobilewo.getDateValue("REMARKENTERDATE"));
                mbo.setValue("REMARKDESC", mobilewo.getStringValue("REMARKDESC"));
                // PROBLEMCODE is taken from the display value of the first failure level, and only
                // when that level is set.
                if (!mobilewo.isNull("FAILURECODE1"))
                {
                    mbo.setValue("PROBLEMCODE", mobilewo.getStringValue("FAILURECODE1_DISPLAY"));
                }
            }
            else
            {
                throw new MXApplicationException("mobilewox", "failurereportexists");
            }
        }
        // Opens a separately named set, $ALLASSET, over MULTIASSETLOCCI using the ALLASSET
        // relationship's where clause. This gives a second view of the work order's multi-asset
        // rows for the attribute work below.
        MboSetRemote multiassetloccicopyset = mbo.getMboSet("$ALLASSET",
                "MULTIASSETLOCCI",
                ((WORemote) mbo).getMboSet("ALLASSET").getRelationship());

        // apply the attribute updates when work order status is COMP or CLOSE
        if (!mobilewo.getStringValue("NEWSTATUS").equals(""))
        {
            // The new status is translated to its internal value so that synonyms of COMP or CLOSE
            // also match.
            String newwostatus = ((WO) mbo).getTranslator().toInternalString("wostatus",
                    mobilewo.getStringValue("NEWSTATUS"));
            if (newwostatus.equalsIgnoreCase("COMP") || newwostatus.equalsIgnoreCase("CLOSE"))
            {
                // The loop runs until getMbo returns null, covering every row in the copy set.
                for (int i = 0; ; i++)
                {

                    MultiAssetLocCIRemote newmbo = (MultiAssetLocCIRemote) multiassetloccicopyset.getMbo(i);
                    if (newmbo == null)
                    {
                        break;
                    }
                    // Each row is processed three times. Each pass first opens the asset, location
                    // or CI attribute update set and switches the copy set's relation name, then
                    // applies modifyAssetLocationAttributes.
                    newmbo.getMboSet("ASSETAUTOATTRUPDATE");
                    multiassetloccicopyset.setRelationName("ALLASSET");
                    newmbo.modifyAssetLocationAttributes();

                    newmbo.getMboSet("LOCAUTOATTRUPDATE");
                    multiassetloccicopyset.setRelationName("ALLLOCATION");
                    newmbo.modifyAssetLocationAttributes();

                    newmbo.getMboSet("CIAUTOATTRUPDATE");
                    multiassetloccicopyset.setRelationName("ALLCI");
                    newmbo.modifyAssetLocationAttributes();
                }
            }
            else
            { // Even if wo status changes, it's still necessary to remove rows with
              // duplicate keys
                MboSetEnumeration setEnum = new MboSetEnumeration(multiassetloccicopyset);
                // For other status changes no attributes are applied; duplicate attribute update
                // rows are only removed from each multi-asset row.
                while (setEnum.hasMoreElements())
                {
                    MultiAssetLocCIRemote multimbo = (MultiAssetLocCIRemote) setEnum.nextMbo();
                    removeAttrUpdateDups(multimbo);
                }
            }
            // The deletions and attribute changes are saved in the work order's transaction before
            // the method returns.
            mbo.getThisMboSet().getMXTransaction().save();
        }
        else
        {
            // Remove rows with duplicate keys
            MboSetEnumeration setEnum = new MboSetEnumeration(multiassetloccicopyset);
            // With no status change, only the duplicate attribute update rows are removed, then
            // the transaction is saved.
            while (setEnum.hasMoreElements())
            {
                MultiAssetLocCIRemote multimbo = (MultiAssetLocCIRemote) setEnum.nextMbo();
                removeAttrUpdateDups(multimbo);
            }
            mbo.getThisMboSet().getMXTransaction().save();
        }
    }

    public void applyChangesAfterSave(MobileAppMbo mobilewo, MobileAppMasterMboInfo mobilewoinfo,
            MboRemote mbo) throws MXException, RemoteException
    {
        // find all of the multiassetlocci records that are isprimary.
        MboSetRemote set = MXServer.getMXServer().getMboSet(
                "MULTIASSETLOCCI",
                mbo.getThisMboSet().getUserInfo());
        // Joins the work order's transaction so that the query and any deletion here are part of
        // the same unit of work.
        set.setMXTransaction(mbo.getThisMboSet().getMXTransaction());
        // An exact-match query for primary multi-asset rows of this work order's number, class and
        // site, ordered by ascending multiid so index 0 is the oldest.
        set.resetQbe();
        set.setQbeExactMatch(true);
        set.setOrderBy("multiid asc");
        set.setQbe("ISPRIMARY", "true");
        set.setQbe("recordkey", mbo.getString("WONUM"));
        set.setQbe("recordclass", mbo.getString("woclass"));
        set.setQbe("worksiteid", mbo.getString("siteid"));
        set.reset();
        // Copies multi-asset entries that are missing for this work order, keyed on its WONUM and
        // WOCLASS.
        MultiAssetLocCICopyUtil.processMissingMultiEntriesCopy(mbo,
                "WONUM",
                "WOCLASS");
        // More than one primary row is reduced by one deletion. The oldest row is deleted unless
        // it is marked performmoveto, in which case the second is. For example, with multiid 3
        // marked and multiid 7 unmarked, 7 is deleted. Only one row goes, even with three or more.
        if (set.count() > 1)
        {
            set.setMXTransaction(mbo.getMXTransaction());
            MboRemote mbo1 = set.getMbo(0);
            if (mbo1.getBoolean("performmoveto"))
            {
                mbo1 = set.getMbo(1);
            }
            mbo1.delete(11L);
            mbo.getThisMboSet().getMXTransaction().save();
        }
        // processMoveSwap can throw on a failure report conflict. When it does, the multi-record
        // update, failure reports, moves, downtime and readings below are all skipped.
        processMoveSwap(mobilewo, mobilewoinfo, mbo);
        updatePendentMultiRecords(mobilewo, mobilewoinfo, mbo);
        if (mobilewo.getBooleanValue("FAILUREREPORTCHANGED"))
        {
            // Need a special way to update failure reports.
            // If there is no active report, add one from the failure lists.
            // If the failure codes were cleared on the mobile side, the first report is removed.
            MboSetRemote frSet = mbo.getMboSet("FAILUREREPORT");
            // Ordering by linenum makes index x line up with device level x+1 in the loops below.
            frSet.setOrderBy("linenum");
            int count = frSet.count();
            int mobilecount = 0;
            // Counts how many levels 1 to N have a code, where N is getFailRepLevels. For example,
            // N=3 with levels 1 and 2 set gives mobilecount 2. Only the number is kept, not which
            // levels were set.
            for (int x = 1; x < (getFailRepLevels(mobilewoinfo) + 1); x++)
            {
                if (!mobilewo.isNull("FAILURECODE" + x))
                {
                    mobilecount++;
                }
            }
            // When the server has no report, the list of every level is copied, including unset
            // ones. copyFailListToReportSet adds nothing when no FAILURELIST row matches.
            if (mobilecount > 0 && count == 0)
            {
                // The Mobile record has a failure code, but there is none in the other client.
                for (int x = 1; x < (getFailRepLevels(mobilewoinfo) + 1); x++)
                {
                    // Since we don't know what level is being used by the mobile client, we'll do 'em all
                    copyFailListToReportSet(mbo, mobilewo.getStringValue("FAILURECODE" + x + "_FAILURELIST"));
                }
            }
            else if (count > 0 && mobilecount == 0)
            {
                // There is a failure code in the other client, but this is not supposed to be one in Mobile
                // (Cleared)
                frSet.getMbo(0).delete();
            }
            else if (count > 0 && mobilecount > 0)
            {
                // There was a failure code in both clients.
                // Each failure report record is compared with the matching mobilewo failure list.
                boolean found = false;
                // Check to see if there are any that are !=.
                for (int x = 0; x < mobilecount; x++)
                {
                    // Compares each server line's LINENUM with the device's FAILURELIST value for
                    // the same level, and deletes the first mismatch only. For example, if level 2
                    // differs, line index 1 is deleted and the loop stops.
                    MboRemote frmbo = frSet.getMbo(x);
                    if (frmbo != null && frmbo.getInt("LINENUM") != mobilewo.getIntValue("FAILURECODE"
                            + (x + 1) + "_FAILURELIST"))
                    {
                        // We found a !=. So delete that one.
                        frmbo.delete();
                        // Marks that a mismatch was handled, so the trim below for a removed
                        // highest level is skipped.
                        found = true;
                        break;
                    }
                }
                // With more server lines than device levels and no mismatch, the line at index
                // mobilecount is deleted. For example, 3 server lines and 2 device levels deletes
                // the third line.
                if (count > mobilecount && !found)
                {
                    // The mobile user removed a failure code from the list.
                    // In this case, we just assume that they removed the highest one.
                    MboRemote frmbo = frSet.getMbo(mobilecount);
                    if (frmbo != null)
                    {
                        frmbo.delete();
                    }
                }
                // Save the failure reports, then get the work order again from its own set
                // before adding the missing failure reports.
                frSet.save();
                // The deletions are saved and the set re-read before lines are re-added, so the
                // index checks below see the saved state.
                frSet.reset();
                // Re-fetches the work order from its own set by WONUM and SITEID and reassigns
                // mbo. Every later step in this method, including moves, downtime and readings,
                // works on that fetched row.
                MboSetRemote newset = mbo.getThisMboSet();
                newset.setQbe("WONUM", mbo.getString("WONUM"));
                newset.setQbe("SITEID", mbo.getString("SITEID"));
                newset.reset();
                mbo = newset.getMbo(0);

                // The new work order's failure report set is reset so the copy below starts from
                // the saved lines.
                mbo.getMboSet("FAILUREREPORT").reset();
                // Any level whose line is missing, marked deleted or still mismatched gets its
                // device failure list copied onto the re-fetched work order.
                for (int x = 0; x < mobilecount; x++)
                {
                    MboRemote frmbo = frSet.getMbo(x);
                    if (frmbo == null || frmbo.toBeDeleted() || frmbo.getInt("LINENUM") != mobilewo
                            .getIntValue("FAILURECODE" + (x + 1) + "_FAILURELIST"))
                    {
                        copyFailListToReportSet(mbo, mobilewo
                                .getStringValue("FAILURECODE" + (x + 1) + "_FAILURELIST"));
                    }
                }
            }
        }
        // realtime asset move/swap
        if (!mobilewo.getStringValue("NEWSTATUS").equals(""))
        {
            // Moves run only for the internal statuses COMP or CLOSE, matched without regard to
            // case.
            String newwostatus = ((WO) mbo).getTranslator().toInternalString("wostatus",
                    mobilewo.getStringValue("NEWSTATUS"));
            if (newwostatus.equalsIgnoreCase("COMP") || newwostatus.equalsIgnoreCase("CLOSE"))
            {
                // The work order is fetched again from a fresh WORKORDER set in the same
                // transaction, and moveAllAssets runs on that row.
                MboSetRemote realworkorderset = MXServer.getMXServer().getMboSet(
                        "WORKORDER", mbo.getThisMboSet().getUserInfo());
                // get the work order
                realworkorderset.setMXTransaction(mbo.getThisMboSet().getMXTransaction());
                realworkorderset.setQbe("WONUM", mbo.getString("WONUM"));
                realworkorderset.setQbe("SITEID", mbo.getString("SITEID"));
                // If no work order matches the number and site, no move is made and nothing is
                // saved here.
                WORemote wo = (WORemote) realworkorderset.getMbo(0);
                if (wo != null)
                {
                    ((WO) wo).moveAllAssets();
                    // Three warnings are accepted: asset/AssetMoveWasSuccess,
                    // workorder/AssetWarrantyNotice and ticket/TicketStatusChangeSuccess. The
                    // first other warning is thrown, which leaves the method before the save.
                    if (realworkorderset.hasWarnings())
                    { // if allowable warnings are thrown, it will not
                      // roll back the move/swap.
                        MXException[] warnings = realworkorderset.getWarnings();
                        for (int i = 0; i < warnings.length; i++)
                        {
                            if (((warnings[i].getErrorGroup() != null) && ((warnings[i].getErrorGroup())
                                    .equalsIgnoreCase("asset")))
                                    && ((warnings[i].getErrorKey() != null) && ((warnings[i]
                                            .getErrorKey()).equalsIgnoreCase("AssetMoveWasSuccess"))))
                            {
                            }
                            else if (((warnings[i].getErrorGroup() != null) && ((warnings[i]
                                    .getErrorGroup()).equalsIgnoreCase("workorder")))
                                    && ((warnings[i].getErrorKey() != null) && ((warnings[i]
                                            .getErrorKey()).equalsIgnoreCase("AssetWarrantyNotice"))))
                            {
                            }
                            else if (((warnings[i].getErrorGroup() != null) && ((warnings[i]
                                    .getErrorGroup()).equalsIgnoreCase("ticket")))
                                    && ((warnings[i].getErrorKey() != null) && ((warnings[i]
                                            .getErrorKey()).equalsIgnoreCase("TicketStatusChangeSuccess"))))
                            {
                            }
                            else
                            {
                                throw warnings[i];
                            }
                        }
                    }
                    // The moves are saved only after every warning has passed the check above.
                    mbo.getThisMboSet().getMXTransaction().save();
                }
            }
        }
        // Find the ordered downtime report dependents, add a downtime report for each,
        // copy the attributes from the mobile record and report to the asset.

        MobileAppMboOrder mbr = new MobileAppMboOrder();
        // The downtime records are applied in ASSETSTATUSDATE order, so status changes reach the
        // asset in the sequence they were recorded.
        mbr.setOrder("ASSETSTATUSDATE", true);
        for (Enumeration e = woservicebean.getOrderedDependents(mobilewo, "DOWNTIMEREPORT", mbr); e
                .hasMoreElements();)
        {
            MobileAppMbo mobilestatusrecord = (MobileAppMbo) e.nextElement();

            // The set is reset and a new row added, and that row is read back as index 0. A null
            // there skips this mobile record.
            MboSetRemote downtimereportset = mbo.getMboSet("DowntimeReport");
            downtimereportset.reset();
            downtimereportset.add();

            DowntimeReport mymbo = (DowntimeReport) downtimereportset.getMbo(0);
            if (mymbo == null)
            {
                continue;
            }
            // Need to fix the field's required flags so they can be saved correctly
            String setastate[] = { "STARTDATE", "ENDDATE", "CODE", "DOWNTIME", "STARTDATESOURCE",
                    "STATUSCHANGECODE", "STATUSCHANGEDATE" };
            String setaflag[] = { "STARTDATE", "ENDDATE", "DOWNTIME", "STATUSCHANGEDATE" };
            // The listed fields are made writable and not required, so that the copied values can
            // be set and the row saved.
            mymbo.setFieldFlag(setastate, Mbo.READONLY, false); // necessary
            mymbo.setFieldFlag(setaflag, Mbo.REQUIRED, false); // necessary

            // The service bean copies the mobile downtime record's values onto the new report row.
            woservicebean.applyMboChanges(mobilestatusrecord, mymbo);

            // Find the asset here
            MboSetRemote assetset = MXServer.getMXServer().getMboSet("ASSET", downtimereportset.getUserInfo());
            // The asset is fetched in the work order's transaction using the work order's ASSETNUM
            // and SITEID. If none is found this record is skipped, but the added report row stays
            // in its set.
            assetset.setMXTransaction(mbo.getThisMboSet().getMXTransaction());
            assetset.setQbe("ASSETNUM", mbo.getString("ASSETNUM"));
            assetset.setQbe("SITEID", mbo.getString("SITEID"));
            AssetRemote a1 = (AssetRemote) assetset.getMbo(0);
            if (a1 == null)
            {
                continue;
            }

            boolean reportedoperational = false;
            // OPERATIONAL and ISDOWNTIMEREPORT are read as integers, and only the value 1 counts
            // as true.
            if (mymbo.getInt("OPERATIONAL") == 1)
            {
                reportedoperational = true;
            }
            boolean reportDown = false;
            if (mymbo.getInt("ISDOWNTIMEREPORT") == 1)
            {
                reportDown = true;
            }
            // A downtime report passes start, end, duration and failure code to reportDowntime;
            // anything else records a status change with its date and code.
            if (reportDown)
            {
                Date date1 = mymbo.getDate("startdate");
                Date date2 = mymbo.getDate("enddate");
                String reportedfailure = mymbo.getString("code");
                double duration = mymbo.getDouble("downtime");
                a1.reportDowntime(mymbo.getOwner(), date1, date2, duration, reportedfailure,
                        reportedoperational);
            }
            else
            {
                a1.recordAssetStatusChange(mymbo.getOwner(), mymbo.getDate("statuschangedate"),
                        mymbo.getString("statuschangecode"), reportedoperational);
            }

            // Saved after each record, so earlier downtime entries stay committed if a later one
            // fails.
            mbo.getThisMboSet().getMXTransaction().save();

        }

        mbr = new MobileAppMboOrder();
        // Readings are applied in NEWREADINGDATE order.
        mbr.setOrder("NEWREADINGDATE", true);

        // ordered reading
        int metercount = 0;
        for (Enumeration e = woservicebean.getOrderedDependents(mobilewo, "ASSETMETERREADINGS", mbr); e
                .hasMoreElements();)
        {
            MobileAppMbo mobilereadingrecord = (MobileAppMbo) e.nextElement();
            // The counter gives each meter set a unique name, such as $AssetMeter1 then
            // $AssetMeter2. It is not reset before the location loop, so two asset readings make
            // the first location set $LocMeter3.
            metercount++;

            // Find the asset meter here
            String q = "active=:yes and assetnum=:assetnum and siteid=:siteid";
            // The bind variables in the where clause are resolved from the work order row.
            MboSetRemote metergroupset = mbo.getMboSet("$AssetMeter" + metercount, "ASSETMETER", q);
            int i = 0;
            MboRemote amboremote = null;
            // Scans the meters for the first one whose METERNAME matches exactly. A reading with
            // no matching meter is dropped without error.
            while ((amboremote = metergroupset.getMbo(i)) != null)
            {
                if (amboremote.getString("METERNAME").equals(mobilereadingrecord.getStringValue("METERNAME")))
                {
                    // now set my attributes
                    amboremote.setValue("NEWREADING", mobilereadingrecord.getStringValue("NEWREADING"));
                    amboremote.setValue("NEWREADINGDATE", mobilereadingrecord
                            .getDateValue("NEWREADINGDATE"));
                    amboremote.setValue("INSPECTOR", mobilereadingrecord.getStringValue("INSPECTOR"));
                    amboremote.setValue("REMARKS", mobilereadingrecord.getStringValue("REMARKS"));

                    // DOROLLOVER is written only when the meter field is writable; otherwise the
                    // device value is ignored. ISDELTA below works the same way.
                    if (!amboremote.getMboValueData("DOROLLOVER").isReadOnly())
                    {
                        if (mobilereadingrecord.getBooleanValue("DOROLLOVER"))
                        {
                            amboremote.setValue("DOROLLOVER", true);
                        }
                        else
                        {
                            amboremote.setValue("DOROLLOVER", false);
                        }
                    }

                    if (!amboremote.getMboValueData("ISDELTA").isReadOnly())
                    {
                        if (mobilereadingrecord.getBooleanValue("ISDELTA"))
                        {
                            amboremote.setValue("ISDELTA", true);
                        }
                        else
                        {
                            amboremote.setValue("ISDELTA", false);
                        }
                    }
                    // Saved per reading, then break, so only the first matching meter is updated.
                    mbo.getThisMboSet().getMXTransaction().save();
                    break;
                }
                i++;
            }

        }

        mbr = new MobileAppMboOrder();
        mbr.setOrder("NEWREADINGDATE", true);
        // Location readings use the same matching and update steps as asset readings, applied
        // after all asset readings.
        for (Enumeration e = woservicebean.getOrderedDependents(mobilewo, "LOCMETERREADINGS", mbr); e
                .hasMoreElements();)
        {
            MobileAppMbo mobilereadingrecord = (MobileAppMbo) e.nextElement();
            metercount++;

            // Find the location meter here
            String q = "active=:yes and location=:location and siteid=:siteid";
            // Uses the shared counter, so the names continue from the asset loop.
            MboSetRemote metergroupset = mbo.getMboSet("$LocMeter" + metercount, "LOCATIONMETER", q);
            int i = 0;
            MboRemote amboremote = null;
            while ((amboremote = metergroupset.getMbo(i)) != null)
            {
                if (amboremote.getString("METERNAME").equals(mobilereadingrecord.getStringValue("METERNAME")))
                {
                    // now set my attributes
                    amboremote.setValue("NEWREADING", mobilereadingrecord.getStringValue("NEWREADING"));
                    amboremote.setValue("NEWREADINGDATE", mobilereadingrecord
                            .getDateValue("NEWREADINGDATE"));
                    amboremote.setValue("INSPECTOR", mobilereadingrecord.getStringValue("INSPECTOR"));
                    amboremote.setValue("REMARKS", mobilereadingrecord.getStringValue("REMARKS"));

                    if (!amboremote.getMboValueData("DOROLLOVER").isReadOnly())
                    {
                        if (mobilereadingrecord.getBooleanValue("DOROLLOVER"))
                        {
                            amboremote.setValue("DOROLLOVER", true);
                        }
                        else
                        {
                            amboremote.setValue("DOROLLOVER", false);
                        }
                    }

                    if (!amboremote.getMboValueData("ISDELTA").isReadOnly())
                    {
                        if (mobilereadingrecord.getBooleanValue("ISDELTA"))
                        {
                            amboremote.setValue("ISDELTA", true);
                        }
                        else
                        {
                            amboremote.setValue("ISDELTA", false);
                        }
                    }
                    // Saved per location reading; break stops at the first matching meter.
                    mbo.getThisMboSet().getMXTransaction().save();
                    break;
                }
                i++;
            }

        }

    }

    /**
     * If there are any updates to the multi asset location records after the woclass selection was made
     * and before the save has occured, those needs to be corrected appropriately.
     * 
     * @param mobilewo
     * @param mobilewoinfo
     * @param wo
     * @throws MXException
     * @throws RemoteException
     */
    private void updatePendentMultiRecords(MobileAppMbo mobilewo, MobileAppMasterMboInfo mobilewoinfo,
            MboRemote wo) throws MXException, RemoteException
    {
        // Queries every multi-asset row for this work order's number, site and class, with no
        // primary filter.
        MboSetRemote mboSet = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", wo.getUserInfo());
        mboSet.setQbe("recordkey", wo.getString("wonum"));
        mboSet.setQbe("worksiteid", wo.getString("siteid"));
        mboSet.setQbe("recordclass", wo.getString("woclass"));
        mboSet.reset();
        // The set gets a new transaction of its own, separate from the work order's, which is
        // committed at 851.
        mboSet.setMXTransaction(MXServer.getMXServer().createMXTransaction());

        MultiAssetLocCIHandler handler = new MultiAssetLocCIHandler();
        // The field mapping for copying comes from the WOMULTIASSETLOCCI dependent info.
        MobileAppMasterMboInfo multiinfo = mobilewoinfo.getDependentInfo("WOMULTIASSETLOCCI");

        // Server rows are indexed by unique id. Each device record is matched by its id, and a
        // record with no server row passes null to copyAttributes.
        Map<Long, MboRemote> mboIdMap = getMboIdMap(mboSet);
        Enumeration multiRecords = mobilewo.getDependents("WOMULTIASSETLOCCI");

        while (multiRecords.hasMoreElements())
        {
            MobileAppMbo mobilemultimbo = (MobileAppMbo) multiRecords.nextElement();
            handler.copyAttributes(mobilemultimbo, multiinfo, mboIdMap.get(mobilemultimbo.getId()));
        }

        // Commits the copied values in the separate transaction.
        mboSet.getMXTransaction().save();
    }

    /**
     * returns a map of the unique id to the MBO from the set.
     * 
     * @param mboSet
     * @return the map of unique id to MBO
     * @throws RemoteException
     * @throws MXException
     */
    private Map<Long, MboRemote> getMboIdMap(MboSetRemote mboSet) throws RemoteException, MXException
    {
        // Walks the set from index 0 until getMbo returns null.
        HashMap<Long, MboRemote> mboIdMap = new HashMap<Long, MboRemote>();
        int index = 0;
        MboRemote currentMbo;

        // Constructs a map
        while ((currentMbo = mboSet.getMbo(index++)) != null)
        {
            // Keyed on the row's unique id; if two rows share an id, the later one replaces the
            // earlier.
            mboIdMap.put(new Long(currentMbo.getUniqueIDValue()), currentMbo);
        }

        // The map holds every row read from the set, in no particular order.
        return (mboIdMap);
    }

    /**
     * Returns true only when the server's FAILURECODE, each failure report line's code, REMARKDESC
     * and REMARKENTERDATE all still equal the device's ORIG_ values. It returns false at the first
     * difference found.
     */
    private boolean canOverrideFailureCode(MobileAppMbo mobilewo, MobileAppMasterMboInfo mobilewoinfo,
            MboRemote mbo) throws RemoteException, MXException
    {
        boolean canOverride = true;
        // first: does mbo have a failure code?
        // If it has a failure code and it was different than what it was, then no.
        String origfailurecode = mobilewo.getStringValue("ORIG_FAILURECODE");
        // Uses strict string equality; a null original value never equals the server string, so it
        // gives false.
        if (!(mbo.getString("FAILURECODE").equals(origfailurecode)))
        {
            canOverride = false;
            return canOverride;
        }
        // do the same with the failure report
        MboSetRemote frset = mbo.getMboSet("FAILUREREPORT");
        frset.setOrderBy("linenum");
        int x = 0;
        String origfr1;
        // Lines are compared in linenum order against ORIG_FAILURECODE1, 2 and so on. A null line
        // is treated as an empty code.
        for (; x < frset.count(); x++)
        {
            MboRemote frmbo = frset.getMbo(x);
            String frbo = "";
            if (frmbo != null)
            {
                frbo = frmbo.getString("FAILURECODE");
            }
            origfr1 = mobilewo.getStringValue("ORIG_FAILURECODE" + (x + 1));
            if (!(frbo.equals(origfr1)))
            {
                canOverride = false;
                return canOverride;
            }
        }
        // now do the same with the description;
        String origdesc = mobilewo.getStringValue("ORIG_REMARKDESC");
        if (!(mbo.getString("REMARKDESC").equals(origdesc)))
        {
            canOverride = false;
            return canOverride;
        }
        // finally do the same with the date
        Date origdate = mobilewo.getDateValue("ORIG_REMARKENTERDATE");
        Date newdate = mbo.getDate("REMARKENTERDATE");
        // Dates are equal when both are null or have the same millisecond value; exactly one null
        // counts as a change.
        if ((origdate == null && newdate != null) || (newdate == null && origdate != null))
        {
            canOverride = false;
        }
        else if (origdate != null && newdate != null)
        {
            if (origdate.getTime() != newdate.getTime())
            {
                canOverride = false;
            }
            else
            {
                canOverride = true;
            }
        }
        else
        {
            canOverride = true;
        }
        return canOverride;
    }

    /**
     * Counts FAILURECODE1, FAILURECODE2 and so on, stopping at the first missing attribute, up to
     * 25. For example, if levels 1 to 3 exist and 4 does not, the count is 3.
     */
    public void setFailRepLevels(MobileAppMasterMboInfo mainMboInfo)
    {
        int failurereports = 0;
        for (int x = 1; x < 26 && mainMboInfo.getAttributeInfo("FAILURECODE" + x) != null; x++)
        {
            failurereports++;
        }
        failrepLevels = failurereports;
    }

    /**
     * Counts only on the first call; later calls return the cached value whatever info is passed.
     */
    public int getFailRepLevels(MobileAppMasterMboInfo mainMboInfo)
    {
        if (failrepLevels == -1)
        {
            setFailRepLevels(mainMboInfo);
        }
        return failrepLevels;
    }

    /**
     * Looks up the FAILURELIST row matching the list and the work order's organization, selects
     * it, and lets the work order copy it into its failure reports. If no row matches, nothing is
     * added.
     */
    private void copyFailListToReportSet(MboRemote mbo, String failurelist) throws MXException,
            RemoteException
    {
        // Get the failurelist record of the work order's organization.
        MboSetRemote failurelistset = MXServer.getMXServer().getMboSet("FAILURELIST", mbo.getUserInfo());
        // SqlFormat binds both values as typed parameters instead of building the clause by string
        // joining.
        SqlFormat frq = new SqlFormat(mbo.getUserInfo(), "failurelist = :1 and orgid = :2");
        frq.setObject(1, "FAILURELIST", "FAILURELIST", failurelist);
        frq.setObject(2, "ORGANIZATION", "ORGID", mbo.getString("ORGID"));
        failurelistset.setWhere(frq.format());
        failurelistset.reset();

        MboRemote mbo2 = failurelistset.getMbo(0);
        if (mbo2 != null)
        {
            try
            {
                mbo2.select();
                ((WORemote) mbo).copyFailListToReportSet(failurelistset);
            }
            catch (MXApplicationException e)
            {
                // An application exception is rethrown unchanged.
                throw e;
            }
        }
    }

    /**
     * Chooses the set from the translated work order class: WOCHANGE for CHANGE, WORELEASE for
     * RELEASE, and null for any other class. It needs the mobile user info to be non-null.
     */
    public MboSetRemote getMboSet(MobileAppMbo mobileappmbo, MobileAppMasterMboInfo mobileappmasterMboInfo)
            throws MXException, RemoteException
    {
        String woclass = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS",
                mobileappmbo.getStringValue("WOCLASS"));
        if (woclass.equals("CHANGE"))
        {
            return MXServer.getMXServer().getMboSet("WOCHANGE", getMobileUserInfo().getUserInfo());
        }
        if (woclass.equals("RELEASE"))
        {
            return MXServer.getMXServer().getMboSet("WORELEASE", getMobileUserInfo().getUserInfo());
        }
        return null;
    }
}
