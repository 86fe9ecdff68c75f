/*
 * Shows one product: its image, name, description, price and struck-through old price. It lets the
 * user pick a value for each product feature and a quantity, then add the product to the cart,
 * update an existing cart line, or go straight to card selection for a direct purchase.
 * `featuresMaps` (feature id to chosen value id) and `listFeaturesSelected` are the shared
 * selection state. `saveHashMap` seeds them from the cart entry, `addButtonsToFeatures` fills in
 * first-value defaults, `onFinishSelect` updates them, and the cart and purchase calls read them.
 * Cart, product, content and token calls go through presenters that answer through the interface
 * callbacks below. When the token has expired, a refresh runs first and `ACTION` records which
 * cart call `onSuccessRefreshToken` replays.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.Feature;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.FeaturesSelected;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.ProductContent;
import com.oblemex.interactvtymobile.oblemex.data.model.SelectedValue;
import com.oblemex.interactvtymobile.oblemex.data.model.Values;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

import ren.qinc.numberbutton.NumberButton;

/**
 * Acts as the callback target for three sources: presenter results (`ProductDetailInterface`), the
 * feature-value dialog (`onFinishSelect`) and taps on related content items (`onItemClick`).
 */
public class ProductDetailActivity extends AppCompatActivity implements ProductDetailInterface,
        SelectDialogFragment.EditNameDialogListener, RelatedProductContentAdapter.OnItemClickListener {

  /**
   * Filled by the application component in `onCreate`, before the presenters that receive it are
   * constructed.
   */
  @Inject
  SharedPreferences sharedPreferences;

  @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar)
  Toolbar toolbar;

  //Contract del presentador.
  private CartPresenterInterface cartPresenterInterface;

  @BindView(R.id.prodDetail_image)
  ImageView imageView;

  @BindView(R.id.prodDetail_title)
  TextView detail_title;

  @BindView(R.id.prodDetail_description)
  TextView detail_description;

  @BindView(R.id.prodDetail_price)
  TextView detail_price;

  @BindView(R.id.prodDetail_old_price)
  TextView oldPrice;

  @BindView(R.id.recycler_related_product)
  RecyclerView relatedProduct;

  @BindView(R.id.number_button)
  NumberButton numberButton;

  @BindView(R.id.btn_action)
  Button btnAction;

  @BindView(R.id.btn_directpurchase)
  Button btnDirectpurchase;

  @BindView(R.id.linearButtons)
  LinearLayout linearLayoutButtons;

  @BindView(R.id.linear_related_product)
  LinearLayout linearRelatedProduct;

  @BindView(R.id.linearlayout_descr)
  LinearLayout linearLayoutDescr;

  @BindView(R.id.product_container)
  RelativeLayout productContainer;

  @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.linearLayout_total)
  LinearLayout linearBtn;

  //Products
  private products_cart product;
  /**
   * When this arrives in the extras it replaces the cart entry with a new one of quantity 0 and
   * price 0.0, so the screen runs in add mode.
   */
  private Product productDirect;

  //Features
  private HashMap<Integer, Integer> featuresMaps;
  /**
   * Stays null until a saved cart entry supplies selections or a selection builds it;
   * `onFinishSelect` and `addButtonsToFeatures` branch on that null.
   */
  private List<FeaturesSelected> listFeaturesSelected;
  /**
   * The feature whose value dialog is open, set by `openDialogFragment` and read by
   * `onFinishSelect`; reset to null before each lookup, so it stays null when no feature id
   * matches.
   */
  private Features feature;

  /**
   * Transition name from the caller, applied to the image on API 21+ so the shared-element
   * animation pairs with the calling screen's view.
   */
  private String transitionImage;
  private RelatedProductContentAdapter relatedProductAdapter;
  private String auth;
  private String currency;
  /**
   * Used here only to refresh the access token before a cart call.
   */
  private PresenterInterface presenterInterface;

  //Aciones
  private final int ADD_PRODUCT = 0;
  /**
   * `ACTION` holds one of these two values. It is set just before a token refresh starts, and
   * `onSuccessRefreshToken` switches on it to replay the add or the modify call.
   */
  private final int MODIFY_PRODUCT = 1;
  private int ACTION;

  //Estado del activity
  private boolean isModify = false;

  /**
   * Created lazily by `getResources`, so every resource lookup in this class goes through the same
   * wrapper.
   */
  private Res res;
  private Platform platform;

  /**
   * Request code passed to `startActivityForResult` when opening card selection for a direct
   * purchase.
   */
  private int REQUEST_CODE = 1;

  //Media Content presenter.
  private MediaContentPresentInterface mediaContentPresentInterface;

  //Intent
  private int width;
  private int height;



  /**
   * Setup order matters: the window feature comes before the content view, injection before the
   * presenters, binding before the toolbar, and extras before any use of `product`.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // `requestFeature` must be called before `setContentView`; Android throws if it is called
    // after the content is set.
    getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    setContentView(R.layout.activity_detail_product);
    ((OblemexApp) getApplicationContext()).getComponent().inject(this);
    cartPresenterInterface = new CartPresenter(this);
    presenterInterface = new Presenter(this, sharedPreferences);
    mediaContentPresentInterface = new MediaContentPresent(this, sharedPreferences);
    // Authorization value is "token type, space, access token", for example type "Bearer" and
    // token "xyz" give "Bearer xyz". It is fixed at creation; `addProducts` and `modifyProducts`
    // rebuild it so a refreshed token is used.
    auth = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " "
            + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);

    // On API 21 and above, one Fade object serves as both the enter transition and the
    // shared-element exit transition.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Fade fade = new Fade();
      getWindow().setEnterTransition(fade);
      getWindow().setSharedElementExitTransition(fade);
    }
    //Construir toolbar.
    ButterKnife.bind(this);

    // Runs after `ButterKnife.bind`, because `toolbar` is only assigned by the binding.
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // The screen requires extras; with none, `getExtras` returns null and the next line throws.
    Bundle bundle = getIntent().getExtras();
    // Sets the app's class loader so the custom serializable model classes can be resolved when
    // read back from the bundle.
    bundle.setClassLoader(getClassLoader());
    transitionImage = bundle.getString("TRANS_TEXT");
    // Cart entry when opened from the cart; its quantity decides add or update mode below.
    product = (products_cart) bundle.getSerializable("PRODUCT");
    productDirect = (Product) bundle.getSerializable(Globals.PRODUCT_DIRECT);
    platform = (Platform) bundle.getSerializable(Globals.PLATFORM);
    width = bundle.getInt("WIDTH");
    height = bundle.getInt("HEIGHT");

    // A direct product takes precedence over any cart entry passed alongside it.
    if(productDirect!=null){
      Log.d("PRODUCTDETAIL", "PRODUCTDIRECT != NULL");
      product = new products_cart(productDirect.getId(), productDirect, null, 0, 0.0);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      imageView.setTransitionName(transitionImage);
    }

    // The map must exist before `saveHashMap` fills it. `saveHashMap` must run before
    // `addButtonsToFeatures`, which chooses button labels by whether `listFeaturesSelected` was
    // set.
    featuresMaps = new HashMap<>();
    saveHashMap();
    addButtonsToFeatures();
    // Kept as a field; the formatter below reads the preference directly and falls back to "USD"
    // when it is missing.
    currency = Utils.getPreferencesString(sharedPreferences, Globals.CURRENCY);
    // Uses the device locale for layout and the stored currency code for the symbol; for example,
    // in US English with "USD" a price of "12.5" renders as "$12.50".
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
    format.setCurrency(Currency.getInstance(sharedPreferences.getString(Globals.CURRENCY, "USD")));
    Picasso.get()
            .load(product.getProduct().getImage())
            .placeholder(R.drawable.load)
            .into(imageView);
    detail_title.setText(product.getProduct().getName());
    detail_description.setText(product.getProduct().getDescription());
    // The price is a string parsed as a float; a non-numeric value throws `NumberFormatException`
    // here.
    detail_price.setText(format.format(Float.parseFloat(product.getProduct().getPrice())));
    // Only a positive old price is shown, with strike-through; for example "15" becomes a struck
    // "$15.00". A value of 0 or less hides the view entirely.
    if (Float.parseFloat(product.getProduct().getPrice_old()) > 0) {
      oldPrice.setText(format.format(Float.parseFloat(product.getProduct().getPrice_old())));
      oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      oldPrice.setVisibility(View.GONE);
    }

    // Quantity 0 means the product is not in the cart yet: the button reads "add". Otherwise it
    // reads "update" and direct purchase is hidden.
    if (product.getQuantity() == 0) {
      btnAction.setText(R.string.action_add);
    } else {
      btnAction.setText(R.string.action_update);
      btnDirectpurchase.setVisibility(View.GONE);
    }
    Log.d("FEATURES", "PRODC:" + product.getProduct().getFeatures());
    btnAction.setBackgroundColor(getResources().getColor(R.color.colorAccent));
    btnDirectpurchase.setBackgroundColor(getResources().getColor(R.color.colorAccent));
    // The counter starts at the cart quantity, which is 0 for a new or direct product.
    numberButton.setCurrentNumber(product.getQuantity());
    btnAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Chooses add or modify from the cart entry's stored quantity, not from the counter, so
        // changing the counter never switches the mode.
        if (product.getQuantity() == 0) {
          showDialogAddProduct();
        } else {
          showOnModify();
        }
      }
    });

    btnDirectpurchase.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Total is unit price times counter value; for example a price of "10.5" with 3 on the
        // counter gives 31.5. The feature map and the quantity travel with it, and the user id
        // defaults to 0 when none is stored.
        double priceProduct = Double.parseDouble(product.getProduct().getPrice());
        double quantityProduct = numberButton.getNumber();
        double total = priceProduct * quantityProduct;
        Log.d("PRODUCTDETAIL", "TOTAL:" + total);
        Intent intent = new Intent(ProductDetailActivity.this, SelectCreditCardActivity.class);
        intent.putExtra(Globals.ID, sharedPreferences.getInt(Globals.USER_ID, 0));
        intent.putExtra(Globals.TOTAL, total);
        intent.putExtra(Globals.ISDIRECTPURCHASE, true);
        intent.putExtra(Globals.PRODUCT, product);
        intent.putExtra(Globals.FEATUREMAP, featuresMaps);
        intent.putExtra(Globals.QUANTITY, numberButton.getNumber());
        startActivityForResult(intent, REQUEST_CODE);
      }
    });

    // A view is recorded only when the analytics SDK is initialized; its name joins the stats
    // prefix, the product id and the product name.
    if (Countly.sharedInstance().isInitialized()) {
      Countly.sharedInstance().recordView(Globals.STATS_ProductDetail + " " + product.getProduct().getId() + ": " + product.getProduct().getName());
    }
    //Related content
    //Si recibo el parametro completo del producto para e activity.
    if (product.getProduct().getContents() != null) {
      // Contents already on the product feed the related list directly, and an empty list leaves
      // the recycler without an adapter. A null list triggers a fetch, whose answer lands in
      // `onSuccessGetProduct` or `onErrorGetProduct`.
      if (product.getProduct().getContents().size() > 0) {
        //Related content
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        // Related items scroll horizontally.
        relatedProduct.setLayoutManager(linearLayoutManager);
        relatedProductAdapter = new RelatedProductContentAdapter(product.getProduct().getContents(), platform, this);
        relatedProduct.setAdapter(relatedProductAdapter);
      }
    } else {
      //Obtener informacion del servicio getProdut
      cartPresenterInterface.getProduct(this, auth, product.getProduct().getId(), sharedPreferences);
    }
  }

  /**
   * The analytics start call pairs with the stop call in `onStop`; both are skipped when the SDK
   * is not initialized.
   */
  @Override
  public void onStart() {
    super.onStart();
    Log.d("CART", "ON START");
    if (Countly.sharedInstance().isInitialized()) {
      Countly.sharedInstance().onStart(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (Countly.sharedInstance().isInitialized()) {
      Countly.sharedInstance().onStop();
    }
  }

  /**
   * Wraps the base resources in `Res` once and then returns the same instance, so strings, colors
   * and drawables looked up here all pass through it.
   */
  @Override
  public Resources getResources() {
    if (res == null) {
      res = new Res(super.getResources(), getApplicationContext());
    }
    return res;
  }

  /**
   * Returns true without inflating anything, so the toolbar gets no extra menu items.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Up navigation goes through `onBackPressed`, so the discard-changes prompt applies to the
    // toolbar arrow too.
    if (id == android.R.id.home) {
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }


  /**
   * Rebuilds the description rows. With saved selections it shows them. Otherwise it shows each
   * feature's first value and records that as the selection in both the list and the map.
   * `getValues().get(0)` requires every feature to have at least one value.
   */
  private void showFeaturesSelected() {
    linearLayoutDescr.removeAllViews();

    if (listFeaturesSelected != null) {
      Log.d("DETAIL", "FEATURES SELECTED:" + listFeaturesSelected.size());
      for (FeaturesSelected selected : listFeaturesSelected) {
        TextView textView = new TextView(getApplicationContext());
        // The row's view id is the feature id.
        textView.setId(selected.getFeature().getId());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp.
        params.setMargins(0, 8, 0, 8);
        textView.setLayoutParams(params);
        textView.setText(selected.getFeature().getName() + ": " + selected.getSelectedvalue().getValue());
        textView.setTextSize(18f);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryText));
        linearLayoutDescr.addView(textView);
      }
    } else {
      // Creating the list here means a later `onFinishSelect` takes its update-in-place branch.
      listFeaturesSelected = new ArrayList<>();
      List<Features> listFeatures = product.getProduct().getFeatures();

      if (listFeatures != null) {
        for (Features features : listFeatures) {
          Log.d("DETAIL", "FEATURES GENERAL:" + features.getId());
          TextView textView = new TextView(getApplicationContext());
          textView.setId(features.getId());
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          params.setMargins(0, 8, 0, 8);
          textView.setLayoutParams(params);
          textView.setText(features.getName() + ": " + features.getValues().get(0).getValue());
          textView.setTextSize(18f);
          textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryText));
          linearLayoutDescr.addView(textView);
          Feature feature = new Feature(features.getId(), features.getName(), features.getDescription());
          SelectedValue selectedValue = new SelectedValue(features.getValues().get(0).getId(), features.getValues().get(0).getValue());
          FeaturesSelected featuresSelected = new FeaturesSelected(feature, selectedValue);
          listFeaturesSelected.add(featuresSelected);

          //Add values to hash map
          featuresMaps.put(features.getId(), features.getValues().get(0).getId());
        }
      }
    }
  }

  /**
   * Asks for confirmation. On "yes" it either refreshes an expired token, after which
   * `onSuccessRefreshToken` calls `modifyProducts`, or calls `modifyProducts` at once.
   */
  private void showOnModify() {
    final MaterialAlertDialogBuilder dialogOnModify = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
    dialogOnModify.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Log.d("PRODUCTDETAILACTIVITY", "ID:" + product.getId());
                Log.d("PRODUCTDETAILACTIVITY", "IDPRODUCT:" + product.getProduct().getId());
                // `ACTION` is set before the refresh starts, because the refresh callback only
                // knows what to replay through this field.
                if (Utils.isTokenExpired(sharedPreferences)) {
                  ACTION = MODIFY_PRODUCT;
                  // Uses the stored client id when it is present and non-empty; otherwise it falls
                  // back to the built-in `Globals.CLIENT_ID_DATA`.
                  if (Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID) != null
                          && !Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()) {
                    presenterInterface.attempRefreshToken(ProductDetailActivity.this, Globals.gran_type_refresh,
                            Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                            Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                            Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                  } else {
                    presenterInterface.attempRefreshToken(ProductDetailActivity.this, Globals.gran_type_refresh,
                            Globals.CLIENT_ID_DATA,
                            Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                            Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                  }
                } else {
                  modifyProducts();
                }

              }
            }
    );

    // "No" only closes the dialog and changes no state.
    dialogOnModify.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Log.d("ALERT MODIFY", "CANCEL");
      }
    });

    dialogOnModify.setTitle(getResources().getString(R.string.action_update_product));
    dialogOnModify.show();
  }

  /**
   * Logs each feature id and value id in `featuresMaps`, used only before an add.
   */
  private void showIteractorHashMap() {
    Iterator iterator = featuresMaps.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry pair = (Map.Entry) iterator.next();
      Log.d("SHOW", "FEATURE ID:" + pair.getKey().toString());
      Log.d("SHOW", "FEATURE VALUE:" + pair.getValue().toString());
    }
  }


  /**
   * Mostrar dialog para añadir productos al carrito
   */
  private void showDialogAddProduct() {
    // Same confirmation flow as `showOnModify`, but it ends in `addProducts`. The default
    // selections set up in `onCreate` are sent even if the user picked nothing.
    final MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
    alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                showIteractorHashMap();
                if (Utils.isTokenExpired(sharedPreferences)) {
                  ACTION = ADD_PRODUCT;
                  if (Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID) != null
                          && !Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()) {
                    presenterInterface.attempRefreshToken(ProductDetailActivity.this, Globals.gran_type_refresh,
                            Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                            Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                            Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                  } else {
                    presenterInterface.attempRefreshToken(ProductDetailActivity.this, Globals.gran_type_refresh,
                            Globals.CLIENT_ID_DATA,
                            Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                            Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                  }
                } else {
                  addProducts();
                }
                // Cleared as soon as "yes" is tapped, even while a refresh or add is still
                // pending, so back no longer prompts afterwards.
                isModify = false;
              }
            }
    );

    alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Log.d("ALERT MODIFY", "CANCEL");
      }
    });

    alertDialog.setTitle(getResources().getString(R.string.action_add_product));
    alertDialog.show();
  }


  /**
   * Añadir productos al carrito
   */
  private void addProducts() {
    // Rebuilt from preferences on each call, so a token saved by `onSuccessRefreshToken` is picked
    // up rather than the value cached in `onCreate`.
    String auth = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " "
            + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
    // Sends the product id, the whole feature map and the counter value as a string; the result
    // comes back through `addProductSuccess` or `addProductError`.
    cartPresenterInterface.addProduct(this, product.getProduct().getId(), featuresMaps,
            String.valueOf(numberButton.getNumber()), auth, sharedPreferences);
  }

  /**
   * Modificar los productos del carrito
   */
  private void modifyProducts() {
    String auth = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " "
            + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
    // Identifies the line by cart entry id plus product id, and sends the counter as a number and
    // the line's stored price; the result comes back through `showOnModifySuccess` or
    // `showOnModifyError`.
    cartPresenterInterface.modifyProducts(this, product.getId(), product.getProduct().getId()
            , featuresMaps, numberButton.getNumber(), product.getPrice(), auth, sharedPreferences);
  }

  /**
   * Guardar caracteristicas del producto seleccionadas anteriormente
   */
  private void saveHashMap() {
    // Adopts the cart entry's saved feature choices, and puts them in featuresMaps, so an update
    // sends every feature of the line and not only those picked again.
    if (product.getFeatures() != null) {
      listFeaturesSelected = product.getFeatures();
      for (FeaturesSelected selected : listFeaturesSelected) {
        // Keys are feature ids, so when two saved selections share a feature, the later one's
        // value id replaces the earlier one.
        featuresMaps.put(selected.getFeature().getId(), selected.getSelectedvalue().getId());
      }
    }
  }

  /**
   * Crear botones a partir de caracteristicas
   */
  private void addButtonsToFeatures() {
    // The product's feature list must be non-null; a null list throws on `size()`.
    Log.d("ADDBUTTONS", "SIZE:" + product.getProduct().getFeatures().size());

    // With no features, no buttons are added and the map keeps only what `saveHashMap` put in it.
    if (product.getProduct().getFeatures().size() != 0) {
      // Previously saved choices label the buttons. saveHashMap already put them in featuresMaps.
      if (listFeaturesSelected != null) {
        for (FeaturesSelected selected : listFeaturesSelected) {
          String text = selected.getFeature().getName() + ": " + selected.getSelectedvalue().getValue();
          addFeaturesButtons(selected.getFeature().getId(), text);
        }
      } else {
        // Defaults to each feature's first value. For example, a feature "Size" with values S (id
        // 4) and M (id 5) gets the button "Size: S", and the map gets size id mapped to 4.
        for (Features feature : product.getProduct().getFeatures()) {
          String text = feature.getName() + ": " + feature.getValues().get(0).getValue();
          addFeaturesButtons(feature.getId(), text);

          //Add values to hash map
          featuresMaps.put(feature.getId(), feature.getValues().get(0).getId());
        }
      }
    }
  }


  /**
   * The button's view id is the feature id. The click handler reads it back to open that feature's
   * dialog, and `modifyButtonText` finds the button by it, so feature ids must be unique within
   * this view hierarchy.
   */
  public void addFeaturesButtons(int buttonId, String buttonText) {
    AppCompatButton button = new AppCompatButton(new ContextThemeWrapper(getApplicationContext(), R.style.appCompatButton));
    // Converts 48 dp to pixels for the button height; at a density of 2.0 that is 96 px.
    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, getResources().getDisplayMetrics());

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, height);

    // Margins and the padding below are raw pixels, not dp.
    params.setMargins(8, 8, 8, 8);
    button.setLayoutParams(params);
    button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border));
    button.setTextColor(getResources().getColor(R.color.black));
    button.setPadding(32, 16, 16, 16);
    button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_black_36dp), null);
    button.setGravity(Gravity.LEFT);
    button.setGravity(Gravity.CENTER_VERTICAL);
    button.setTextSize(20f);
    button.setId(buttonId);
    button.setText(buttonText);

    button.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Log.d("FEATURES", "VIEW ID" + v.getId());
                openDialogFragment(v.getId());
              }
            }
    );

    linearLayoutButtons.addView(button);

  }

  /**
   * Finds the product feature with this id (the last match wins) and passes it to
   * `SelectDialogFragment` under "FEATURE". The fragment reports the chosen value id back through
   * `onFinishSelect`, which reads `this.feature`.
   */
  private void openDialogFragment(int featureId) {
    // Marked as modified once a dialog opens, even if no value is then picked, so back will
    // prompt.
    isModify = true;
    Log.d("FEATURES", "ID" + featureId);
    feature = null;
    for (Features feature : product.getProduct().getFeatures()) {
      if (feature.getId() == featureId) {
        Log.d("FEATURES", "GET ID" + feature.getId());
        this.feature = feature;
      }
    }

    FragmentManager fragmentManager = getSupportFragmentManager();
    SelectDialogFragment selectFragment = new SelectDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("FEATURE", feature);
    selectFragment.setArguments(bundle);
    selectFragment.show(fragmentManager, "SIZE");
  }


  /**
   * Only success clears `isModify`; after an error the back prompt still appears.
   */
  @Override
  public void showOnModifySuccess() {
    Snackbar.make(linearLayoutButtons, getResources().getString(R.string.message_modify_success), Snackbar.LENGTH_LONG).show();
    isModify = false;
  }

  @Override
  public void showOnModifyError() {
    Snackbar.make(linearLayoutButtons, getResources().getString(R.string.message_modify_error), Snackbar.LENGTH_LONG).show();
  }


  @Override
  public void addProductSuccess() {
    Snackbar.make(linearLayoutButtons, getResources().getString(R.string.product_add_success), Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void addProductError() {
    Snackbar.make(linearLayoutButtons, getResources().getString(R.string.product_add_error), Snackbar.LENGTH_LONG).show();
  }

  /**
   * Si el token de acceso se regenero
   *
   * @param loginResponse
   */
  @Override
  public void onSuccessRefreshToken(LoginResponse loginResponse) {
    // Stores the new access token, type, expiry (`expires_in` parsed as a long), refresh token and
    // scope. Cart calls made after this read the new token from preferences.
    Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(),
            Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(),
            loginResponse.getScope(), true);

    // The constants are final ints with constant initializers, so the language accepts them as
    // case labels. `ACTION` defaults to 0, the add value, until set.
    switch (ACTION) {
      case ADD_PRODUCT:
        addProducts();
        break;
      case MODIFY_PRODUCT:
        modifyProducts();
        break;
    }
  }

  /**
   * Only the related list uses the fetched product; the parameter shadows the field, and the field
   * `product` is left as it was. An empty list hides the section (`INVISIBLE` keeps its space); a
   * null list changes nothing.
   */
  @Override
  public void onSuccessGetProduct(Product product) {
    if(product.getContents()!=null){
      if(product.getContents().size()>0){
        //Related content
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        relatedProduct.setLayoutManager(linearLayoutManager);
        relatedProductAdapter = new RelatedProductContentAdapter(product.getContents(), platform, this);
        relatedProduct.setAdapter(relatedProductAdapter);
      }else{
        linearRelatedProduct.setVisibility(View.INVISIBLE);
      }

    }

  }

  /**
   * A failed fetch hides the related section, keeping its space in the layout.
   */
  @Override
  public void onErrorGetProduct() {
    Log.d("PRODUCTDETAIL", "ON ERROR GET PRODUCT");
    linearRelatedProduct.setVisibility(View.INVISIBLE);
  }

  /**
   * A null content shows a short error snackbar. Otherwise it opens the media screen with the
   * content and platform, using a fade between screens.
   */
  @Override
  public void onSuccessGetContent(Content contentObj) {
    if(contentObj==null){
      Snackbar.make(productContainer, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
    }else {
      Intent intent = new Intent(this, MediaContentActivity.class);
      intent.putExtra(Globals.CATEGORY, contentObj);
      intent.putExtra(Globals.PLATFORM, platform);
      startActivity(intent);
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }

  @Override
  public void onErrorGetContent() {
    Log.d("PRODUCTDETAIL", "ON ERROR GET CONTENT");
  }


  @Override
  public void onFinishSelect(int selectedId) {
    Boolean itemChecked = false;
    Log.d("FEATURES", "RequestCode:" + feature.getId() + " - ResultCode:" + selectedId);
    Log.d("FEATURES", "featuresMaps:" + featuresMaps.size());
    // The map is updated first, replacing any earlier value for this feature, so the next add,
    // modify or purchase sends the new choice.
    featuresMaps.put(feature.getId(), selectedId);
    String textFeature = null;
    String textValue = null;

    // Looks up the labels for the button. If `selectedId` is not among the feature's values,
    // `textValue` stays null and the button text ends in "null".
    for (Features features : product.getProduct().getFeatures()) {
      if (features.getId() == feature.getId()) {
        textFeature = feature.getName();
        for (Values values : features.getValues()) {
          if (values.getId() == selectedId) {
            textValue = values.getValue();
          }
        }
      }
    }

    // With an existing list, the matching selection gets the new value in place. A feature that
    // has no entry in the list is not added on this path.
    if (listFeaturesSelected != null) {
      for (FeaturesSelected selected : listFeaturesSelected) {
        if (selected.getFeature().getId() == feature.getId()) {
          selected.setSelectedvalue(new SelectedValue(selectedId, textValue));
        }
      }
    } else {
      // Without a list, it builds a new one: the chosen selection first, then the cart entry's
      // saved selections, and stores it on the entry.
      listFeaturesSelected = new ArrayList<>();

      int id = 0;

      Log.d("PRODUCTDETAILACTIVITY", "Featureselect null: Result code:" + selectedId);

      List<FeaturesSelected> featuresSelectedsAux = new ArrayList<>();
      for (Features features : product.getProduct().getFeatures()) {
        if (features.getId() == this.feature.getId()) {
          for (Values values : features.getValues()) {
            if (values.getId() == selectedId) {
              id = values.getId();
              Feature feature = new Feature(features.getId(), features.getName(), features.getDescription());
              SelectedValue selectedValue = new SelectedValue(values.getId(), values.getValue());
              FeaturesSelected selected = new FeaturesSelected(feature, selectedValue);
              listFeaturesSelected.add(selected);
            }
          }
        }
      }

      //Addd rest of features
      if (product.getFeatures() != null) {
        for (FeaturesSelected selected : product.getFeatures()) {
          if (selected.getFeature().getId() != id) {
            listFeaturesSelected.add(selected);
          }
        }
      }
      // Stores the rebuilt list on the cart entry, so `product.getFeatures()` now returns it.
      product.setFeatures(listFeaturesSelected);
    }
    modifyButtonText(feature.getId(), textFeature, textValue);
  }

  /**
   * Finds the button created by `addFeaturesButtons`, since its view id is the feature id, and
   * rewrites its "name: value" label.
   */
  private void modifyButtonText(int buttonId, String textFeature, String textValue) {
    AppCompatButton appCompatButton = findViewById(buttonId);
    appCompatButton.setText(textFeature + ": " + textValue);
  }

  /**
   * Asks before leaving only after a feature dialog has opened and no add or successful modify has
   * cleared the flag. "Yes" finishes without sending anything; "no" stays on the screen.
   */
  @Override
  public void onBackPressed() {
    if (isModify) {
      if (featuresMaps != null) {
        final MaterialAlertDialogBuilder dialogOnModify = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        dialogOnModify.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    finish();
                  }
                }
        );

        dialogOnModify.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Log.d("ALERT MODIFY", "CANCEL");
          }
        });

        dialogOnModify.setTitle(getResources().getString(R.string.action_discart_changes));
        dialogOnModify.show();
      } else {
        super.onBackPressed();

      }
    } else {
      super.onBackPressed();

    }
  }

  /**
   * Fetches the tapped item's content with a freshly built token. The result opens the media
   * screen through `onSuccessGetContent` or is logged by `onErrorGetContent`.
   */
  @Override
  public void onItemClick(ProductContent productContent, View sharedView, boolean isProduct) {
    Log.d("PRODUCTDETAIL", "ITEM CLICK:" + productContent.getName());
    String token= Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)+" "+
            Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
    mediaContentPresentInterface.getContent(this, token, productContent.getId());
  }
}
