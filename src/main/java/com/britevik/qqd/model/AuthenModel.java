/*
 * Holds a set of integer status flags for one member, one per check (social, card, address,
 * TaoBao, bank, AliPay and so on), plus the member's ID. Every field is a private int with a plain
 * getter and setter, so the class does no validation and derives nothing. Any meaning of a status
 * value is decided by the code that fills and reads it. No field has an initializer, so a new
 * instance has every status and the ID at 0 until a setter runs. Unlike most sibling models it
 * does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
package com.britevik.qqd.model;

/**
 * 认证模型
 */
public class AuthenModel {

    /**
     * The fields have capitalized names and each setter parameter differs only in the case of its
     * first letter, so the setters can assign the field without this.
     */
    private int SocialStatus;
    private int CardStatus;
    private int AddressStatus;

    private int TaoBaoStatus;
    private int BankStatus;
    private int AliPayStatus;

    private int SesameLetterStatus;
    private int LearnNetStatus;
    private int MemberInfoStatus;

    private int MobileStatus;
    private int TrueNameStatus;
    /**
     * MemberID is the only field that is not a status; it defaults to 0 when never set.
     */
    private int MemberID;

    public int getSocialStatus() {
        return SocialStatus;
    }

    public void setSocialStatus(int socialStatus) {
        SocialStatus = socialStatus;
    }

    public int getCardStatus() {
        return CardStatus;
    }

    public void setCardStatus(int cardStatus) {
        CardStatus = cardStatus;
    }

    public int getAddressStatus() {
        return AddressStatus;
    }

    public void setAddressStatus(int addressStatus) {
        AddressStatus = addressStatus;
    }

    public int getTaoBaoStatus() {
        return TaoBaoStatus;
    }

    public void setTaoBaoStatus(int taoBaoStatus) {
        TaoBaoStatus = taoBaoStatus;
    }

    public int getBankStatus() {
        return BankStatus;
    }

    public void setBankStatus(int bankStatus) {
        BankStatus = bankStatus;
    }

    public int getAliPayStatus() {
        return AliPayStatus;
    }

    public void setAliPayStatus(int aliPayStatus) {
        AliPayStatus = aliPayStatus;
    }

    public int getSesameLetterStatus() {
        return SesameLetterStatus;
    }

    public void setSesameLetterStatus(int sesameLetterStatus) {
        SesameLetterStatus = sesameLetterStatus;
    }

    public int getLearnNetStatus() {
        return LearnNetStatus;
    }

    public void setLearnNetStatus(int learnNetStatus) {
        LearnNetStatus = learnNetStatus;
    }

    public int getMemberInfoStatus() {
        return MemberInfoStatus;
    }

    public void setMemberInfoStatus(int memberInfoStatus) {
        MemberInfoStatus = memberInfoStatus;
    }

    public int getMobileStatus() {
        return MobileStatus;
    }

    public void setMobileStatus(int mobileStatus) {
        MobileStatus = mobileStatus;
    }

    public int getTrueNameStatus() {
        return TrueNameStatus;
    }

    public void setTrueNameStatus(int trueNameStatus) {
        TrueNameStatus = trueNameStatus;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }


}
