import com.belrito.api.BelritoApi;
import com.belrito.api.dto.DataWithStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Runs every job of BelritoApi once and prints its status and data. Arguments: nodeUrl seed
 * [targetAddress value]; the transfer is made only when the target address and value are given.
 * The central service's base URL is the system property belrito.central.url.
 */
public class BelritoExample {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void main(String[] args) {
        if (args.length != 2 && args.length != 4) {
            System.err.println("usage: BelritoExample nodeUrl seed [targetAddress value]");
            System.exit(2);
        }
        String seed = args[1];
        BelritoApi api = new BelritoApi.Builder(args[0]).setAddressCreateCount(10).build();

        DataWithStatus<String> firstAddress = api.getFirstAddress(seed);
        print("getFirstAddress", firstAddress);
        print("getAddressList", api.getAddressList(seed));
        print("getNewestAddress", api.getNewestAddress(seed));
        print("getBelritoTransactions", api.getBelritoTransactions(seed));
        print("getTotalBalance", api.getTotalBalance(seed));
        if (args.length == 4) {
            DataWithStatus<String> transfer = api.transfer(seed, args[2], Long.parseLong(args[3]));
            print("transfer", transfer);
            print("getTransactionByHash", api.getTransactionByHash(transfer.getData()));
            print("getTotalBalance", api.getTotalBalance(seed));
        }
        print("getExchangeRate Git USD", api.getExchangeRate("Git", "USD"));
        print("getChargeCurrencyList", api.getChargeCurrencyList());
        print("charge", api.charge(seed, "BTC", 0.00012, "stand-in-btc-payer", 100, firstAddress.getData(), "5550100"));
        print("getChargeList", api.getChargeList(seed, 1, 10));
    }

    private static void print(String job, DataWithStatus<?> result) {
        System.out.println(job + ": status " + result.getStatus() + ", data " + GSON.toJson(result.getData()));
    }
}
