/*
 * Holds one user's coin balances as three separate ints plus a last-update string, each tagged
 * with its JSON key. It is a Serializable value holder that does no arithmetic between the
 * balances.
 */
package cn.ralnoren.voicechat.core.http.entity.user;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * Describe 用户的收益及账户
 */
public class UserAccount implements Serializable {

    @JsonField("user_id")
    private int userId;

    /**
     * Nothing here sums buyCoin, freeCoin and freezeCoin or checks that they are non-negative, so
     * any total or spendable amount must be worked out by the caller.
     */
    @JsonField("buy_coin")
    private int buyCoin;

    @JsonField("free_coin")
    private int freeCoin;

    @JsonField("freeze_coin")
    private int freezeCoin;

    /**
     * lastUpt is kept as the raw string received, with no date parsing.
     */
    @JsonField("last_upt")
    private String lastUpt;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBuyCoin() {
        return buyCoin;
    }

    public void setBuyCoin(int buyCoin) {
        this.buyCoin = buyCoin;
    }

    public int getFreeCoin() {
        return freeCoin;
    }

    public void setFreeCoin(int freeCoin) {
        this.freeCoin = freeCoin;
    }

    public int getFreezeCoin() {
        return freezeCoin;
    }

    public void setFreezeCoin(int freezeCoin) {
        this.freezeCoin = freezeCoin;
    }

    public String getLastUpt() {
        return lastUpt;
    }

    public void setLastUpt(String lastUpt) {
        this.lastUpt = lastUpt;
    }

    @Override
    public String toString() {
        return "UserAccount{" +
                "userId=" + userId +
                ", buyCoin=" + buyCoin +
                ", freeCoin=" + freeCoin +
                ", freezeCoin=" + freezeCoin +
                ", lastUpt='" + lastUpt + '\'' +
                '}';
    }
}
