/*
 * Keeps the current Rule list in one shared instance and looks rules up by linear scan. addRules
 * replaces the whole list, and addRule appends without checking for duplicates. Both lookups
 * return the first match, or null when nothing matches.
 */
package tele2.goodok.ru.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tele2.goodok.ru.data.entity.Rule;

public class RuleManager {

    private List<Rule> mRules;

    private static volatile RuleManager mInstance;

    public static RuleManager getInstance() {
        if (mInstance == null) {
            synchronized (RuleManager.class) {
                if (mInstance == null) {
                    mInstance = new RuleManager();
                    // The list is created here, so lookups on a fresh instance scan an empty list
                    // instead of failing on null.
                    mInstance.mRules = new ArrayList<>();
                }
            }
        }
        return mInstance;
    }

    public Rule getRuleById(int id) {
        for (int i = 0; i < mRules.size(); i++) {
            if (mRules.get(i).getId() == id) {
                return mRules.get(i);
            }
        }
        return null;
    }

    public Rule getRuleByContentId(long id) {
        for (int i = 0; i < mRules.size(); i++) {
            if (mRules.get(i).getIdContent() == id) {
                return mRules.get(i);
            }
        }
        return null;
    }


    public List<Rule> getRules() {
        return mRules;
    }

    public void addRules(Collection<Rule> rules) {
        if (mRules == null) {
            mRules = new ArrayList<>();
        }

        // Clearing first makes this call a replace. The caller's elements go into the same list
        // object that getRules hands out directly, so holders of that list see the change.
        mRules.clear();
        mRules.addAll(rules);
    }

    public void addRule(Rule rule) {
        if (mRules == null) {
            mRules = new ArrayList<>();
        }
        mRules.add(rule);
    }

    public boolean exsist(int ruleId){
        boolean exsist = false;
        for (int i = 0; i < mRules.size(); i++){
            // This matches on getIdContent rather than getId, so ruleId is compared with the
            // content id.
            if (mRules.get(i).getIdContent() == ruleId){
                exsist = true;
                break;
            }
        }
        return exsist;
    }
}
