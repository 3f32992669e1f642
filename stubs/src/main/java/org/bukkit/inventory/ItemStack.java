// Stand-in for the Bukkit API.
package org.bukkit.inventory;

/**
 * Unlike Bukkit's, this keeps only the numeric id and amount.
 */
public class ItemStack {
	private final int type, amount;

	public ItemStack(int type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public int getTypeId() {
		return type;
	}

	public int getAmount() {
		return amount;
	}
}
