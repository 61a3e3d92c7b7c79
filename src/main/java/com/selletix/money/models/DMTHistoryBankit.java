package com.selletix.money.models;

/**
 * Bankit money transfers (bankit dmt_wallet_history): the same rows as DmtHistory; they go to
 * MoneyTransferInfoBankit.
 */
public class DMTHistoryBankit extends DmtHistory {
}
