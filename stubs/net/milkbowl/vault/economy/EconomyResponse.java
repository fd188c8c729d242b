package net.milkbowl.vault.economy;
// Stand-in for the answer of Vault's economy service.
public record EconomyResponse(boolean transactionSuccess) { }
