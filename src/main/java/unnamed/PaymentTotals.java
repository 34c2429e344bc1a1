package unnamed;

import java.math.BigDecimal;

/**
 * One recharge amount of the "tagliRic" setting with the fee that each gateway adds to it. Fees
 * not given stay zero. "fee" is the base fee (Braintree/PayPal, and the automatic recharge); the
 * others are per gateway: "fees" Satispay, "feen" Setefi (Nexi), "feep" the PayPal row described
 * by "des_paypal", "feet" Paygate. Adyen has no key of its own and takes the base fee.
 */
public class PaymentTotals {

    private BigDecimal amount;
    private BigDecimal fee = BigDecimal.ZERO;
    private BigDecimal feet = BigDecimal.ZERO;
    private BigDecimal fees = BigDecimal.ZERO;
    private BigDecimal feep = BigDecimal.ZERO;
    private BigDecimal feen = BigDecimal.ZERO;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public void setFeet(BigDecimal feet) {
        this.feet = feet;
    }

    public void setFees(BigDecimal fees) {
        this.fees = fees;
    }

    public void setFeep(BigDecimal feep) {
        this.feep = feep;
    }

    public void setFeen(BigDecimal feen) {
        this.feen = feen;
    }

    public BigDecimal getPaypal() {
        return fee;
    }

    public BigDecimal getPaypalDescribed() {
        return feep;
    }

    public BigDecimal getSetefi() {
        return feen;
    }

    public BigDecimal getSatispay() {
        return fees;
    }

    public BigDecimal getPaygate() {
        return feet;
    }

    public BigDecimal getAdyen() {
        return fee;
    }
}
